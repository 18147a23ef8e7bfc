/*
 * Binds neighbour rows, drawing avatar, name, relationship, residence, community and distance, and
 * picks the follow and sex icons from image URLs in the server config object. Tapping the button
 * on a row whose follow value is "0" hands its id to the registered follow listener; on any other
 * row it opens ChatActivity with that member's chat details. The config comes through the
 * constructor or setJsonMessage and must be non-null before rows bind.
 */
package com.talvonex.hry.ui.community2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.ui.connections.ChatActivity;
import com.talvonex.hry.utils.ImageUtils;

import java.util.List;

public class NeighborAdapter extends BaseQuickAdapter<CommunityServiceBean, BaseViewHolder> {

    private Activity mActivity;
    private JSONObject mJsonMessage;
    private setFollowListener mFollowListener;

    public NeighborAdapter(int layoutResId, @Nullable List<CommunityServiceBean> data, Activity activity, JSONObject jsonMessage) {
        super(layoutResId, data);
        mActivity = activity;
        mJsonMessage = jsonMessage;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityServiceBean item) {
        ImageUtils.setImage(mActivity, item.getHead_img(), helper.getView(R.id.civ_header));
        // A follow value of "0" means not yet followed and gets the follow button image; any other
        // value gets the image whose tap starts a chat.
        if (item.getFollow().equals("0")) {
            ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_btn2_img"), helper.getView(R.id.iv_follow));
        } else {
            ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_btn3_img"), helper.getView(R.id.iv_follow));
        }
        // Sex "1" and "0" set the male and female icons; any other value sets no icon.
        if (item.getSex().equals("1")) {
            ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_male_img"), helper.getView(R.id.iv_sex));
        } else if (item.getSex().equals("0")) {
            ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_female_img"), helper.getView(R.id.iv_sex));
        }
        // The follow value is read at tap time, and the id passed on is getId(), which the
        // activity sends as "uid".
        helper.getView(R.id.iv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getFollow().equals("0")) {
                    if (mFollowListener != null) {
                        mFollowListener.setMyFollow(item.getId());
                    }
                } else {
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("sendee_uid", item.getSendee_uid());
                    intent.putExtra("target", item.getTarget());
                    intent.putExtra("nickName", item.getNickname());
                    intent.putExtra("room", item.getRoom());
                    mActivity.startActivity(intent);
                }
            }
        });
        helper.setText(R.id.tv_name, item.getSurname())
                .setText(R.id.tv_relationship, item.getFt_cn())
                .setText(R.id.tv_residence, item.getResidence())
                .setText(R.id.tv_village, item.getCommunityName())
                .setText(R.id.tv_distance, item.getDistance());
    }

    // The base config arrives after the adapter is built
    public void setJsonMessage(JSONObject jsonMessage) {
        mJsonMessage = jsonMessage;
    }

    /**
     * Only one listener is kept, so a later call replaces it; with none set, follow taps do
     * nothing.
     */
    public void setOnFollowListener(setFollowListener followListener) {
        mFollowListener = followListener;
    }

    public interface setFollowListener {
        void setMyFollow(String sendee_uid);
    }
}
