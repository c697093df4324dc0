/*
 * Starts the app: onCreate points Singleton at the application context, records this activity as
 * the static instance and puts a fresh CardFragment in the content frame. Drawer items for time
 * and chart set a Singleton flag and replace the cards again, while the other three open their own
 * activities, and the drawer closes afterwards.
 */
package io.iop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Drawer: the app's start. It shows the cards of CardFragment and a navigation drawer
 * that leads to the chronometer, the full chart and the settings.
 */
public class Drawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static Drawer instance;

    // The current Drawer; when none was created yet, one that is not started (finish() does nothing)
    public static Drawer getInstance() {
        return instance != null ? instance : new Drawer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Singleton.read and write use the static preferences set only by init, so this must run
        // before anything here or in the cards reads them.
        Singleton.init(this);
        instance = this;
        setContentView(R.layout.activity_drawer);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        showCards();
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer Drawer registered when an older one is destroyed after it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private void showCards() {
        // Replace rather than add, so choosing an item again swaps in one fresh CardFragment
        // instead of stacking them.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CardFragment()).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_time:
                Singleton.getInstance().setNav_time(true);
                showCards();
                break;
            case R.id.nav_chart:
                Singleton.getInstance().setNav_chart(true);
                showCards();
                break;
            case R.id.nav_chronometer:
                startActivity(new Intent(this, ChronometerActivity.class));
                break;
            case R.id.nav_chartActivity:
                startActivity(new Intent(this, ChartActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected, even for ids the switch does not handle.
        return true;
    }
}
