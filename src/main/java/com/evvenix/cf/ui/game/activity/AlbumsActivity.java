/*
 * Hosts an AlbumsFragment in a single frame and passes it the launch extras. When there are
 * extras, their title becomes the screen title and the "VIEWTEMPLET_PARAM_ID" value picks the
 * album alias: "novel" gives "subject_novel", "comic" gives "subject_comic", and any other id adds
 * no alias. Without extras the fragment gets no arguments.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.fragment.AlbumsFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

public class AlbumsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_frame);
        setActionBar();
        AlbumsFragment fragment;
        Bundle bundle = getIntent().getExtras();
        fragment = new AlbumsFragment();
        if (bundle != null){
            setTitle(bundle.getString("VIEWTEMPLET_PARAM_TITLE"));
            if (bundle.getString("VIEWTEMPLET_PARAM_ID").equals("novel")){
                bundle.putString("alias","subject_novel");
            } else if (bundle.getString("VIEWTEMPLET_PARAM_ID").equals("comic")){
                bundle.putString("alias","subject_comic");
            }
            // The alias goes into the same bundle, so the fragment sees the original extras plus
            // the alias.
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.center_frame, fragment, AlbumsFragment.class.getSimpleName()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
