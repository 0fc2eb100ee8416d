/*
 * Builds one tab of a tab bar. init inflates tab_view with zero width and weight 1, so tabs added
 * to the same horizontal LinearLayout share its width equally, then binds the icon, title,
 * underline view and badge. A click on the tab's action_ll goes to the listener set later, with
 * this holder as the argument. setSelectedView applies the first or second icon and color for the
 * selected or unselected state.
 */
package com.android.ebeijia.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebeijia.dialog.BadgeView;
import com.android.ebeijia.sxjxf.R;

public class TabViewHolder {


    ImageView imageView;
    TextView titleView;
    View actionView;
    LinearLayout ll_parent;
    /**
     * Shared by every tab: index 0 is the selected color and index 1 the unselected one.
     * setBackgroundColorAndFontColor replaces both for all holders, and the change shows at each
     * holder's next setSelectedView.
     */
    public static int[] colors ={Color.rgb(30,160,230),Color.rgb(103,103,103)};//选中、待选时前景色
    /**
     * Index 0 is the selected icon and index 1 the unselected one. Both stay 0 until setImagePic
     * is called.
     */
    int[] images=new int[2];
    TabOnClickListener listener;
    BadgeView badgeView;
    public TabViewHolder(Context context, ViewGroup viewGroup) {
       init(context,viewGroup);
    }
    public TabViewHolder(Context context, ViewGroup viewGroup,boolean showBadge) {
       init(context,viewGroup,showBadge);
    }


    public String getTitle(){
        return  titleView.getText().toString().trim();
    }
    public TabViewHolder setImagePic(int open,int close){
        images[0]=open;
        images[1]=close;
        return this;
    }
    public static void setBackgroundColorAndFontColor(int open,int close){
        colors[0]=open;
        colors[1]=close;
    }
    public TabViewHolder setTitle(String title){
        titleView.setText(title);
        return this;
    }
    public void setSelectedView(boolean isSelect){
        // The chosen color is used for both the title text and the underline view.
        if(isSelect){
            imageView.setImageResource(images[0]);
            titleView.setTextColor(colors[0]);
            actionView.setBackgroundColor(colors[0]);
        }else{
            imageView.setImageResource(images[1]);
            titleView.setTextColor(colors[1]);
            actionView.setBackgroundColor(colors[1]);
        }
    }
    public void setBadgeViewNum(int num){
        // Zero or negative hides the badge but keeps its space, because INVISIBLE is used; for
        // example, 3 shows "3".
        if(num<=0){
            badgeView.setVisibility(View.INVISIBLE);
        }else{
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(String.valueOf(num));
        }
    }

    private void init(Context context,ViewGroup viewGroup){
        init(context,viewGroup,false);
    }
    private void init(Context context,ViewGroup viewGroup,boolean isShowBadgeView){
        View view = View.inflate(context, R.layout.tab_view, null);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(llp);
        viewGroup.addView(view);
        ll_parent = (LinearLayout)view.findViewById(R.id.action_ll);
        imageView = (ImageView) view.findViewById(R.id.action_iv);
        titleView = (TextView) view.findViewById(R.id.action_tv);
        actionView = view.findViewById(R.id.action_view);
        badgeView=(BadgeView)view.findViewById(R.id.bv_num);
        if(isShowBadgeView){
            badgeView.setVisibility(View.VISIBLE);
        }else{
            badgeView.setVisibility(View.INVISIBLE);
        }
        addListener(ll_parent);
    }
    /***
     * 监听点击事件
     */
    private void addListener(LinearLayout ll_parent){
        ll_parent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnClickListener has been called.
                if(listener!=null){
                    listener.click(TabViewHolder.this);
                }
            }
        });
    }
    public void setOnClickListener(TabOnClickListener listener){
        this.listener = listener;
    }

    public interface TabOnClickListener{
        void click(TabViewHolder tab);
    }
}
