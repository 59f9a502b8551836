/*
 * Supplies one pager page per entry of pageTitles, each a new Fragment_Main whose "FRG" argument
 * is its page index; the page count and titles both come from that array.
 */
package app.obbefen.shaerane.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public String pageTitles[] = {"خیام", "حافظ", "سعدی", "مولوی", "فردوسی"};

    public ViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        // Fragment_Main turns this index into fav 5 minus it, so page 0 shows category 5.
        bundle.putInt("FRG",i);
        Fragment fragment = new Fragment_Main();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
