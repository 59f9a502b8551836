/*
 * Shows a one-time style intro carousel built with the MaterialIntro library: seven SimpleSlides
 * appear in the order addSlide is called. Every slide shares the same light background, dark
 * background and non-scrollable setting. The first and last slides show the launcher icon and the
 * five in between show the logo drawable. Views are inflated through ViewPump, as in the main
 * activity.
 */
package app.obbefen.shaerane.activity;

import android.content.Context;
import android.os.Bundle;

import app.obbefen.shaerane.R;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainIntroActivity extends IntroActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this activity's inflation through ViewPump, so it gets
        // the same inflation handling as MainActivity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets no canGoBackward or canGoForward, so this opening slide keeps the library's
        // defaults for both.
        SimpleSlide firstSlide = new SimpleSlide.Builder()
                .title("شاعرانه")
                .description("گنجینه شعر و ادب پارسی")
                .image(R.mipmap.ic_launcher)
                .background(R.color.sefid)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(firstSlide);
        // The middle slides allow moving both backward and forward. Only their titles and
        // descriptions differ, and the first two of them share the same text.
        SimpleSlide secondSlide = new SimpleSlide.Builder()
                .title("دسته بندی کامل")
                .description("دارای دسته بندی دقیق و اصولی")
                .image(R.drawable.logo)
                .background(R.color.sefid)
                .canGoBackward(true)
                .canGoForward(true)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(secondSlide);
        SimpleSlide secondSlide2 = new SimpleSlide.Builder()
                .title("دسته بندی کامل")
                .description("دارای دسته بندی دقیق و اصولی")
                .image(R.drawable.logo)
                .background(R.color.sefid)
                .canGoBackward(true)
                .canGoForward(true)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(secondSlide2);
        SimpleSlide secondSlide3 = new SimpleSlide.Builder()
                .title("ذخیره صوت ها")
                .description("قابلیت دانلود و استفاده افلاین")
                .image(R.drawable.logo)
                .background(R.color.sefid)
                .canGoBackward(true)
                .canGoForward(true)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(secondSlide3);
        SimpleSlide forthSlide2 = new SimpleSlide.Builder()
                .title("رایگان")
                .description("بدون نیاز به پرداخت هزینه و حق اشتراک")
                .canGoBackward(true)
                .canGoForward(true)
                .image(R.drawable.logo)
                .background(R.color.sefid)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(forthSlide2);

        SimpleSlide forthSlide = new SimpleSlide.Builder()
                .title("جستجو")
                .description("شامل جستجوی کامل در متن اشعار")
                .canGoBackward(true)
                .canGoForward(true)
                .image(R.drawable.logo)
                .background(R.color.sefid)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(forthSlide);

        // The final slide sets only canGoForward, so its backward navigation is left at the
        // library default.
        SimpleSlide SlideME = new SimpleSlide.Builder()
                .title("شاعرانه")
                .description("به شاعرانه خوش آمدید")
                .canGoForward(true)
                .image(R.mipmap.ic_launcher)
                .background(R.color.sefid)
                .backgroundDark(R.color.Back)
                .scrollable(false)
                .build();
        addSlide(SlideME);
    }
}
