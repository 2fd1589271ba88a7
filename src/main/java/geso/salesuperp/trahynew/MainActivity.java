/*
 * Builds the drawer list from the keys of ExpandableListDataSource.getData and opens the drawer on
 * start. Each tapped title goes through selectItem, which sets the action bar title and asks the
 * NavigationManager to show the matching fragment, passing the session Constant. The drawer toggle
 * links the action bar's home button to the drawer, so onCreate must create it before
 * onOptionsItemSelected can use it.
 */
package geso.salesuperp.trahynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import datasource.ExpandableListDataSource;
import fragment.navigation.FragmentNavigationManager;
import fragment.navigation.NavigationManager;
import utility.Constant;

/**
 * The main screen: a side menu with the entries the user's rights allow; each entry opens its
 * screen in the container, and the last one signs out.
 */
public class MainActivity extends AppCompatActivity {
    Constant constant;
    DrawerLayout drawerLayout;
    ListView navList;
    ActionBarDrawerToggle drawerToggle;
    NavigationManager navigationManager;
    List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The session object sent by the sign-in screen under "info"; it is passed on unchanged to
        // every fragment shown.
        constant = (Constant) getIntent().getSerializableExtra("info");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navList = (ListView) findViewById(R.id.navList);
        navigationManager = FragmentNavigationManager.obtain(this);

        // The keys are copied into a list so that a tap's position can be turned back into a title
        // with items.get.
        items = new ArrayList<>(ExpandableListDataSource.getData(this).keySet());
        navList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(items.get(position));
                // The drawer closes after the fragment is requested, so the new screen is visible
                // once the drawer slides away.
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Called after the home button is enabled, so the toggle's icon matches whether the drawer
        // is currently open or closed.
        drawerToggle.syncState();
        drawerLayout.openDrawer(Gravity.START);
    }

    private void selectItem(String title) {
        List<String> bieudo = Arrays.asList(getResources().getStringArray(R.array.bieudo));
        getSupportActionBar().setTitle(title);
        // The title's index in R.array.bieudo picks the screen, so menu titles must match that
        // array's texts exactly. Indexes 0 to 4 open screens; any other title signs out, including
        // one not in the array, which gives index -1.
        switch (bieudo.indexOf(title)) {
            case 0:
                navigationManager.showFragmentKiemTraSanXuat(constant);
                break;
            case 1:
                navigationManager.showFragmentCanChiaNguyenLieu(constant);
                break;
            case 2:
                navigationManager.showFragmentCanChiaNguyenLieuK(constant);
                break;
            case 3:
                navigationManager.showFragmentCongDoanSanXuat(constant);
                break;
            case 4:
                navigationManager.showFragmentDoiMatKhau(constant);
                break;
            default:
                // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the back stack and
                // closes what lies above it; finish then closes this screen in case it was not
                // among those.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
