package app.obbefen.shaerane.activity;

import android.content.Context;
import android.os.Bundle;

import app.obbefen.shaerane.R;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Intro shown as a series of slides, all built the same way.
 */
public class MainIntroActivity extends IntroActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as MainActivity, so slide views inflate through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The builder's a, b and c are overloaded by argument type (String, resource int,
        // boolean). Swapping a literal for a resource id or a boolean therefore calls a different
        // method.
        SimpleSlide firstSlide = new SimpleSlide.Builder()
                .b("شاعرانه")
                .a("گنجینه شعر و ادب پارسی")
                .c(R.mipmap.ic_launcher)
                .a(R.color.sefid)
                .b(R.color.Back)
                .c(false)
                .build();
        // Slides appear in the order addSlide is called.
        addSlide(firstSlide);
        SimpleSlide secondSlide = new SimpleSlide.Builder()
                .b("دسته بندی کامل")
                .a("دارای دسته بندی دقیق و اصولی")
                .c(R.drawable.logo)
                .a(R.color.sefid)
                .b(true)
                .a(true)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(secondSlide);
        SimpleSlide secondSlide2 = new SimpleSlide.Builder()
                .b("دسته بندی کامل")
                .a("دارای دسته بندی دقیق و اصولی")
                .c(R.drawable.logo)
                .a(R.color.sefid)
                .b(true)
                .a(true)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(secondSlide2);
        SimpleSlide secondSlide3 = new SimpleSlide.Builder()
                .b("ذخیره صوت ها")
                .a("قابلیت دانلود و استفاده افلاین")
                .c(R.drawable.logo)
                .a(R.color.sefid)
                .b(true)
                .a(true)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(secondSlide3);
        // Chain order differs from the slides above, but every slide gets the same colour
        // resources, sefid and Back.
        SimpleSlide forthSlide2 = new SimpleSlide.Builder()
                .b("رایگان")
                .a("بدون نیاز به پرداخت هزینه و حق اشتراک")
                .b(true)
                .a(true)
                .c(R.drawable.logo)
                .a(R.color.sefid)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(forthSlide2);

        SimpleSlide forthSlide = new SimpleSlide.Builder()
                .b("جستجو")
                .a("شامل جستجوی کامل در متن اشعار")
                .b(true)
                .a(true)
                .c(R.drawable.logo)
                .a(R.color.sefid)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(forthSlide);

        SimpleSlide SlideME = new SimpleSlide.Builder()
                .b("شاعرانه")
                .a("به شاعرانه خوش آمدید")
                .a(true)
                .c(R.mipmap.ic_launcher)
                .a(R.color.sefid)
                .b(R.color.Back)
                .c(false)
                .build();
        addSlide(SlideME);
    }
}
