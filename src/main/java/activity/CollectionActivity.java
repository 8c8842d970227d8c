/*
 * Shows the user's items as a paged collection, filtered by two menu choices: kind and mark.
 * onCreate wires the pager and calls load. load rebuilds the items list from the pack table and
 * installs a fresh adapter. Each menu pick changes type or mark and then calls load again. Each
 * page gets only its position, which indexes items.
 */
package activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.PackHandler;

import entity.MItem;
import entity.Pack;

import fragment.CollectionFragment;

import java.util.ArrayList;

/**
 * The user's items by kind (type: 0 questions, 1 flashcard sets, 2 lessons, 3 news) and mark
 * (0 all, 1 bookmarked, 2 mastered), a page per pack; the menu chooses both.
 */
public class CollectionActivity extends ParentActivity {
    private static final int MENU_TYPE = 10, MENU_MARK = 20;
    private static final String[] MARKS = {"All", "Bookmarked", "Mastered"};
    public int mark = 0;
    public int type = 0;
    public ArrayList<MItem> items;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPager = (ViewPager) findViewById(R.id.pager);
        load();
    }

    /**
     * The index is the type number, so this order must match types 0 to 3 as used in load and by
     * menu ids 10 to 13.
     */
    private String[] types() {
        return new String[]{"Questions", "Flashcards", MyGlobal.article_name, MyGlobal.News_Name};
    }

    /**
     * Questions and sets get a page per pack, the user's own pack included; lessons and news one.
     */
    private void load() {
        items = new ArrayList<>();
        if (type == 0 || type == 1) {
            // The query matches packs whose PackType equals type, plus the user's own pack by id.
            // For example, type 1 gives "PackType=1 or PackID=" the user's flashcard pack id.
            String userPack = type == 0 ? MyGlobal.user_create_question_packid : MyGlobal.user_create_flashcard_packid;
            for (Pack pack : new PackHandler(context).getAllBy("PackType=? or PackID=?", new String[]{"" + type, userPack}, null))
                items.add(new MItem(pack.ID, pack.Name, 0));
        } else {
            // Lessons and news get a single page with an empty pack id, titled with the kind name.
            items.add(new MItem("", types()[type], 0));
        }
        setTitle(types()[type] + " - " + MARKS[mark]);
        // A new adapter is built on every load, so the page count and titles follow the rebuilt
        // list. items is replaced rather than cleared, and the adapter reads the field when it is
        // called.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page is built from its index alone, which points into items.
                return CollectionFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return items.get(position).ItemName;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kinds go in group 0 with ids 10 to 13, and marks go in group 1 with ids 20 to 22.
        for (int i = 0; i < 4; i++)
            menu.add(0, MENU_TYPE + i, 0, types()[i]);
        for (int i = 0; i < 3; i++)
            menu.add(1, MENU_MARK + i, 0, MARKS[i]);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The index is recovered by subtracting the base; for example, id 12 gives type 2,
        // lessons. Ids outside both ranges, such as home, go to the parent.
        if (id >= MENU_TYPE && id < MENU_TYPE + 4) {
            type = id - MENU_TYPE;
        } else if (id >= MENU_MARK && id < MENU_MARK + 3) {
            mark = id - MENU_MARK;
        } else {
            return super.onOptionsItemSelected(item);
        }
        load();
        return true;
    }
}
