// Stand-in for the material-intro library's IntroActivity (not served here), written from
// MainIntroActivity's calls: shows the slides added with addSlide in order, each with its title,
// image, description and colours, with back and next buttons; next on the last slide finishes.
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private final List<SimpleSlide> slides = new ArrayList<>();
    private int position;
    private LinearLayout page;
    private TextView title;
    private ImageView image;
    private TextView description;
    private Button back;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds its page in code and moves only by the buttons; the library's slides sit in a
        // pager that can also be swiped.
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        title = new TextView(this);
        title.setTextSize(26);
        title.setTextColor(0xFF212121);
        image = new ImageView(this);
        description = new TextView(this);
        description.setTextSize(16);
        description.setTextColor(0xFF424242);
        back = new Button(this);
        back.setText("قبلی");
        back.setOnClickListener(v -> show(position - 1));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (position == slides.size() - 1) {
                finish();
            } else {
                show(position + 1);
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(back);
        buttons.addView(next);
        page.addView(title);
        page.addView(image);
        page.addView(description);
        page.addView(buttons);
        setContentView(page);
    }

    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
        show(position);
    }

    private void show(int index) {
        position = index;
        SimpleSlide slide = slides.get(index);
        page.setBackgroundColor(ContextCompat.getColor(this, slide.background));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.backgroundDark));
        title.setText(slide.title);
        image.setImageResource(slide.image);
        description.setText(slide.description);
        description.setMovementMethod(slide.scrollable ? new ScrollingMovementMethod() : null);
        back.setEnabled(index > 0 && slide.canGoBackward);
        next.setEnabled(slide.canGoForward);
        next.setText(index == slides.size() - 1 ? "پایان" : "بعدی");
    }
}
