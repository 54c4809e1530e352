/*
 * Shows a topic's detail as two fragment panes, hot and new, with one container visible at a time.
 * The topic string comes from the EXTAR_TOPIC extra and is passed to each fragment's newInstance.
 * wraps and fragments are parallel lists indexed by tab position, 0 for hot and 1 for new, and the
 * fragment slots are filled lazily by iniFragment. Each fragment reports tab switches through
 * OnTabChange, which calls show with the target tab and a scroll position.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Topic;

import java.util.ArrayList;

/**
 *话题详情
 */
public class TopicDetailActivity extends BaseActivity {


    private Context mContext=this;

    public static final String EXTAR_TOPIC="extraTopic";

    @ViewInject(R.id.fragment_topic_hot_container)
    private FrameLayout hotWrap;

    @ViewInject(R.id.fragment_topic_new_container)
    private FrameLayout newWrap;

    //传入的话题
    private Topic mTopic;
    private String topic;

    TopicDetailBaseFrgment hotFragment;
    TopicDetailBaseFrgment newFragment;

    ArrayList<ViewGroup> wraps=new ArrayList<>();
    ArrayList<TopicDetailBaseFrgment> fragments=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_new);
        ViewUtils.inject(this);
        //接受传递过来的话题
        topic=getIntent().getStringExtra(EXTAR_TOPIC);

        // The lists are filled after inject so wraps holds the injected containers; the two
        // fragment fields are still null here, so fragments starts with two null slots that set()
        // later replaces.
        wraps.add(hotWrap);
        wraps.add(newWrap);
        fragments.add(hotFragment);
        fragments.add(newFragment);

        init();
    }

    private void init(){
        // Shows hot first, then creates the new fragment up front so both panes exist.
        show(0,0);
        iniFragment(1);
    }

    private void show(int index,int scrollPosition){
        // Hides every container, then makes only the one at index visible.
        for (int i=0;i<wraps.size();i++){
            wraps.get(i).setVisibility(View.GONE);
            if(i==index){
                wraps.get(i).setVisibility(View.VISIBLE);
            }
        }
        iniFragment(index);
        // scrollTo runs right after the commit, on either the cached fragment or the one just
        // created.
        if(fragments.get(index)!=null){
            fragments.get(index).scrollTo(scrollPosition);
        }
    }

    private void iniFragment(int tabPosition){
        TopicDetailBaseFrgment fragment= fragments.get(tabPosition);
        // Only a null slot creates a fragment, so each position is built once. The result goes
        // into the list slot, while the hotFragment and newFragment fields stay null.
        if(fragment==null){
            try{
                FragmentManager fm= ((FragmentActivity)mContext).getSupportFragmentManager();
                switch (tabPosition){
                    case 0:
                        fragment= (TopicDetailBaseFrgment) TopicDetailHotFrgment.newInstance(topic,tabPosition);
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity state has been saved.
                        fm.beginTransaction().replace(R.id.fragment_topic_hot_container, fragment).commitAllowingStateLoss();
                        break;
                    case 1:
                        fragment= (TopicDetailBaseFrgment) TopicDetailNewFrgment.newInstance(topic,tabPosition);
                        fm.beginTransaction().replace(R.id.fragment_topic_new_container, fragment).commitAllowingStateLoss();
                        break;
                }
                // A failure anywhere in creation is swallowed and the slot stays null, so a later
                // call tries again.
                fragment.setOnTagChange(new TopicDetailBaseFrgment.OnTabChange() {
                    @Override
                    public void onTabChange(int position, int scrollPosition) {
                        show(position,scrollPosition);
                    }
                });
                fragments.set(tabPosition,fragment);
            }catch (Exception e){
            }
        }
    }

}
