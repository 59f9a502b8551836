/*
 * Three independent checks, none of which needs a first run. The intro screen is built directly
 * and its views are found by position in the content view. The generated data binding mapper is
 * queried for layouts it does not map. An Sh_Flower is written to a Parcel and read back through
 * CREATOR.
 */
package app.obbefen.shaerane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBinderMapper;

import app.obbefen.shaerane.activity.MainIntroActivity;
import app.obbefen.shaerane.db.Sh_Flower;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J16 the intro slides, J17 the data binding mapper, J18 Sh_Flower as a Parcelable. */
public class IntroAndDataTest extends AppTestBase {

    @Test
    public void introShowsItsSevenSlidesInOrderForwardAndBack() {
        MainIntroActivity intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        // Views are reached by child index, so the test depends on the page layout's order: title,
        // image, description, then a row holding back and next.
        ViewGroup page = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) page.getChildAt(0);
        ImageView image = (ImageView) page.getChildAt(1);
        TextView description = (TextView) page.getChildAt(2);
        ViewGroup buttons = (ViewGroup) page.getChildAt(3);
        Button back = (Button) buttons.getChildAt(0);
        Button next = (Button) buttons.getChildAt(1);

        assertEquals("شاعرانه", title.getText().toString());
        assertEquals("گنجینه شعر و ادب پارسی", description.getText().toString());
        assertEquals(R.mipmap.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(intro, R.color.sefid), ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(intro, R.color.Back), intro.getWindow().getStatusBarColor());
        // Back starts disabled on the first slide.
        assertFalse(back.isEnabled());

        // Six next clicks walk slides two to seven. Two titles repeat, so each click is checked
        // against its own entry.
        String[] titles = {"دسته بندی کامل", "دسته بندی کامل", "ذخیره صوت ها", "رایگان", "جستجو", "شاعرانه"};
        for (String expected : titles) {
            next.performClick();
            assertEquals(expected, title.getText().toString());
        }
        assertEquals("به شاعرانه خوش آمدید", description.getText().toString());
        // One back from the seventh slide returns to the sixth, whose image is the logo.
        back.performClick();
        assertEquals("جستجو", title.getText().toString());
        assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
        // From the sixth slide, one next reaches the seventh and the activity stays; next on the
        // last slide finishes it.
        next.performClick();
        assertFalse(intro.isFinishing());
        next.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void dataBinderMapperAnswersAsItsCodeSays() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(app);
        // Every lookup answers null or 0 here, even for a layout that exists, and the only BR id
        // known is 0, "_all".
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_main));
        assertNull(mapper.getDataBinder(null, new View[0], R.layout.activity_main));
        assertNull(mapper.getDataBinder(null, (View[]) null, R.layout.activity_main));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/activity_main_0"));
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        // The mapper lists the base adapters mapper as its single dependency.
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        assertEquals(1, dependencies.size());
        assertTrue(dependencies.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }

    @Test
    public void shFlowerGoesThroughAParcelAndBack() {
        Sh_Flower flower = new Sh_Flower();
        flower.setId(1003);
        flower.setTitle("آغاز داستان");
        flower.setContent("فردوسی");
        flower.setSubject("rostam");
        flower.setImagePath("ferdowsi_1003");
        flower.setFav(1);
        flower.setPay(3);
        flower.setMore("اگر تندبادی برآید ز کنج");
        // more2 is set to null to check that a null string survives the round trip.
        flower.setMore2(null);
        flower.setMore3("3");
        Parcel parcel = Parcel.obtain();
        flower.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        Sh_Flower back = Sh_Flower.CREATOR.createFromParcel(parcel);
        assertEquals(1003, back.getId());
        assertEquals("آغاز داستان", back.getTitle());
        assertEquals("فردوسی", back.getContent());
        assertEquals("rostam", back.getSubject());
        assertEquals("ferdowsi_1003", back.getImagePath());
        assertEquals(1, back.getFav());
        assertEquals(3, back.getPay());
        assertEquals("اگر تندبادی برآید ز کنج", back.getMore());
        assertNull(back.getMore2());
        // more3 is read through its field from another package, so that field must stay public.
        assertEquals("3", back.more3);
    }
}
