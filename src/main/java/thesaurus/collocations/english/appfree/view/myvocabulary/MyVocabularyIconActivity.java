/*
 * Offers a grid of icons by name and returns the chosen one to the launching screen. onCreate
 * first reads the icon passed in under the "ICON" extra, then binds the views, then fills the list
 * and wires up the grid. That order matters because the grid must be found before an adapter can
 * be set on it. Tapping a cell returns that cell's name, while the close button returns the icon
 * that was passed in, so closing leaves the choice as it was. Both paths reply with result code
 * 101 and an "ICON" extra.
 */
package thesaurus.collocations.english.appfree.view.myvocabulary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.IconAdapter;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;

public class MyVocabularyIconActivity extends BaseAppCompatActivity implements View.OnClickListener {
    GridView gridView;
    RelativeLayout topBarLayout;
    ImageView closeButton;
    IconAdapter adapter = null;
    /**
     * Names handed to IconAdapter; a grid position is used directly as an index into this list, so
     * its order is the order shown on screen.
     */
    ArrayList<String> iconNames = new ArrayList<String>();
    /**
     * Icon received from the caller, sent back untouched when the screen is closed without a pick.
     */
    String selectedIcon = "";
    /**
     * Builds 63 names (43 numbered ones, then 20 more) and attaches the adapter and click handler;
     * it needs gridView already bound, so it runs after bindViews.
     */
    private void populateIcons() {
        iconNames.add("voca_1");
        iconNames.add("voca_2");
        iconNames.add("voca_3");
        iconNames.add("voca_4");
        iconNames.add("voca_5");
        iconNames.add("voca_6");
        iconNames.add("voca_7");
        iconNames.add("voca_8");
        iconNames.add("voca_9");
        iconNames.add("voca_10");
        iconNames.add("voca_11");
        iconNames.add("voca_12");
        iconNames.add("voca_13");
        iconNames.add("voca_14");
        iconNames.add("voca_15");
        iconNames.add("voca_16");
        iconNames.add("voca_17");
        iconNames.add("voca_18");
        iconNames.add("voca_19");
        iconNames.add("voca_20");
        iconNames.add("voca_21");
        iconNames.add("voca_22");
        iconNames.add("voca_23");
        iconNames.add("voca_24");
        iconNames.add("voca_25");
        iconNames.add("voca_26");
        iconNames.add("voca_27");
        iconNames.add("voca_28");
        iconNames.add("voca_29");
        iconNames.add("voca_30");
        iconNames.add("voca_31");
        iconNames.add("voca_32");
        iconNames.add("voca_33");
        iconNames.add("voca_34");
        iconNames.add("voca_35");
        iconNames.add("voca_36");
        iconNames.add("voca_37");
        iconNames.add("voca_38");
        iconNames.add("voca_39");
        iconNames.add("voca_40");
        iconNames.add("voca_41");
        iconNames.add("voca_42");
        iconNames.add("voca_43");
        iconNames.add("ic_aa");
        iconNames.add("ic_b");
        iconNames.add("ic_c");
        iconNames.add("ic_d");
        iconNames.add("ic_e");
        iconNames.add("ic_f");
        iconNames.add("ic_g");
        iconNames.add("ic_h");
        iconNames.add("ic_i");
        iconNames.add("ic_j");
        iconNames.add("ic_k");
        iconNames.add("ic_l");
        iconNames.add("ic_m");
        iconNames.add("ic_n");
        iconNames.add("ic_o");
        iconNames.add("ic_p");
        iconNames.add("ic_q");
        iconNames.add("ic_r");
        iconNames.add("ic_w");
        iconNames.add("ic_y");
        adapter = new IconAdapter(MyVocabularyIconActivity.this, R.layout.adapter_my_vocabulary_icon_gripview, iconNames);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View imgView, int position, long id) {
                // The launching intent is reused as the reply, so its "ICON" extra is overwritten
                // with the tapped name; for example, position 0 returns "voca_1" and position 43
                // returns "ic_aa".
                Intent intent = getIntent();
                intent.putExtra("ICON", iconNames.get(position));
                setResult(101, intent);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon registers this activity as its click listener, so other ids are
        // ignored.
        if(id == R.id.ivClose){
            Intent intent = getIntent();
            intent.putExtra("ICON",selectedIcon);
            setResult(101,intent);
            finish();
        }
    }
    private void bindViews() {
        topBarLayout = findViewById(R.id.rlTopBar);
        gridView = findViewById(R.id.gridview);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);
        // Read as a Serializable and cast to String; this is the value returned if the user closes
        // without choosing.
        selectedIcon = (String) getIntent().getSerializableExtra("ICON");
        bindViews();
        populateIcons();
    }
}
