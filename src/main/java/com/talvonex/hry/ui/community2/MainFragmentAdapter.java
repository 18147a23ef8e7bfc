/*
 * Binds a mixed home and community feed to RecyclerView rows, picking a layout by view type: a
 * search bar, two kinds of banner, ad tiles, paged quick-entry grids, and neighbor cards or an
 * empty state. convert switches on the view type, fills views from the row's HomeData, and routes
 * taps either to JumpMethod.jump with the tapped entry's fields or to the two listener interfaces
 * the host registers. The type 23 banner shares state with an external BannerView set through
 * setIvTopBg: it keeps the Banner in mBanner, fills mBitmaps as Glide loads finish, and hands both
 * to that view. Rows of type 39 and 40 read image URLs from mJsonMessage, so setJson needs to have
 * run before they bind. Quick-entry rows go through initViewPager, which sizes the block by item
 * count, builds one grid page per ten or eight items, and calls setOvalLayout to add page dots.
 */
package com.talvonex.hry.ui.community2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.HomeGridAdapter;
import com.talvonex.hry.adapter.HomePictureAdapter;
import com.talvonex.hry.adapter.HomeViewPagerAdapter;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.ui.connections.ChatActivity;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.SafeGlideImageLoader;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.talvonex.hry.widget.BannerView;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each HomeData row is bound by the layout registered for its item type in the constructor. Types
 * with no case in convert get their layout but no binding.
 */
public class MainFragmentAdapter extends BaseMultiItemQuickAdapter<HomeData,BaseViewHolder> {
    private Activity mActivity;
    /**
     * Set to true only in the type 23 branch of convert. Nothing in this class sets it back to
     * false.
     */
    public boolean isBannerPlaying = false;//轮播是否正在放映
    /**
     * Holds one slot per entry of the type 23 row, indexed like the banner images. It is recreated
     * on each bind and filled by Glide callbacks in whatever order loads finish, so a slot stays
     * null until its image arrives.
     */
    private Bitmap[] mBitmaps;
    /**
     * Two-slot array handed to mIvTopBg: slot 0 holds entry 1's background and slot 1 holds entry
     * 0's.
     */
    private Bitmap[] mTempBitmaps;
    /**
     * Optional. When it is null, type 23 still binds and clicks use the banner's own position, but
     * no background bitmaps or banner reference are delivered anywhere.
     */
    private BannerView mIvTopBg;
    /**
     * Assigned only when a type 23 row binds, so it is null before that.
     */
    public  Banner mBanner;
    /**
     * Supplies the follow-button, gender and empty-state image URLs for rows 39 and 40.
     */
    private JSONObject mJsonMessage;

    /**
     * Several types share one layout: 3 and 21 use the quick-entry layout, 2 and 23 the banner
     * layout, 5 and 6 the multi-image layout, and 39 and 40 the neighbor layout. For that reason
     * types 39 and 40 each set the visibility of both the card and the empty view.
     */
    public MainFragmentAdapter(List<HomeData> data, Activity activity) {
        super(data);
        mActivity = activity;
        addItemType(1, R.layout.item_neighbor_search);//搜索栏
        addItemType(2, R.layout.item_home_banner);//轮播
        addItemType(38, R.layout.item_neighbor_adv);//宣传单模块
        addItemType(21, R.layout.item_home_quick);//快捷入口
        addItemType(3, R.layout.item_home_quick);//快捷入口
        addItemType(23, R.layout.item_home_banner);//带背景图的轮播
        addItemType(4, R.layout.item_home_adv_one);//单独一张图
        addItemType(5, R.layout.item_home_adv_two_three);//double图
        addItemType(6, R.layout.item_home_adv_two_three);//triple图
        addItemType(39, R.layout.item_neighbor);//邻居
        addItemType(40, R.layout.item_neighbor);//无数据
    }
    /**
     * Set this before the type 23 row binds. The bind passes the banner and mBitmaps to this view
     * only if it is non-null at that moment. The Glide callbacks check the field again when they
     * fire.
     */
    public void setIvTopBg(BannerView view){
        mIvTopBg=  view;
    }
    /**
     * Needed before any type 39 or 40 row binds, because both call getString on this object
     * without a null check.
     */
    public void setJson(JSONObject jsonMessage){
        mJsonMessage = jsonMessage;
    }
    /**
     * Called for every bound row. Each case reads item.getList() or the item's own fields, and
     * most cases parse item.getJiange() with Integer.parseInt, so it must be an integer string or
     * the bind throws NumberFormatException.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeData item) {
        switch (helper.getItemViewType()) {
            case 1://搜索栏
                // Declared final because the anonymous listener reads its text when the action
                // fires.
                final EditText mEtSearch = helper.getView(R.id.et_search_neighbor);
                mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME search action is consumed, returning true even when no
                        // searchNeighbor is registered. Every other action returns false, so the
                        // default editor handling still runs.
                        if(actionId == EditorInfo.IME_ACTION_SEARCH){
                            if (searchNeighbor != null) {
                                searchNeighbor.searchNeighborByString(mEtSearch.getText().toString());
                            }
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 2://广告位轮播
                Banner banner = helper.getView(R.id.banner);
                banner.setImageLoader(new SafeGlideImageLoader(mActivity));
                //设置轮播时间
                if (item.getList().size() > 0 && !TextUtils.isEmpty(item.getList().get(0).getBanner_speed())) {
                    // The speed of the first entry alone sets the delay for the whole banner,
                    // parsed as an integer.
                    banner.setDelayTime(Integer.parseInt(item.getList().get(0).getBanner_speed()));
                } else {
                    // Fallback delay when the list is empty or the first entry has no speed.
                    banner.setDelayTime(4000);
                }
                // 通过LayoutParams 设置高
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // Width is forced to the full screen width whatever the layout XML says.
                layoutParams.width = ScreenUtil.getScreenWidth(mActivity);
                // Default height ratio when no banner_bili is given. For example, a 1080 px screen
                // gives 561.6, cast to 561 px.
                double ds = layoutParams.width * 0.52;
                if (item.getList().size() > 0) {
                    Logger.wtf("宽高比:" + item.getList().get(0).getBanner_bili());
                }
                // Height is width times the first entry's banner_bili when one is present,
                // otherwise the 0.52 default. For example, bili "0.4" on a 1080 px screen gives
                // 432 px. The double is truncated by the int cast.
                layoutParams.height = (int) (item.getList().size() > 0 && !TextUtils.isEmpty(item.getList().get(0).getBanner_bili()) ? layoutParams.width * Double.parseDouble(item.getList().get(0).getBanner_bili()) : ds);
                // The row's jiange becomes the bottom margin in pixels.
                layoutParams.setMargins(0, 0, 0, Integer.parseInt(item.getJiange()));
                banner.setLayoutParams(layoutParams);
                List<String> resources = new ArrayList<>();
                // Image URLs are added in list order, so banner position i matches list index i in
                // the click handler.
                for (int i = 0; i < item.getList().size(); i++) {
                    resources.add(item.getList().get(i).getImg());
                }
                banner.setImages(resources);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Forwards the clicked entry's fields. The goods argument is always null
                        // in this branch.
                        JumpMethod.jump(
                                mActivity,
                                item.getList().get(position).getView_type(),
                                item.getList().get(position).getIs_need_login(),
                                item.getList().get(position).getSkipUIIdentifier(),
                                item.getList().get(position).getUrl(),
                                item.getList().get(position).getName(),
                                item.getList().get(position).getGoodslist_img(),
                                item.getList().get(position).getGoodslist_str(),
                                item.getList().get(position).getShop_type(),
                                item.getList().get(position).getFnuo_id(),
                                item.getList().get(position).getStart_price(),
                                item.getList().get(position).getEnd_price(),
                                item.getList().get(position).getCommission(),
                                item.getList().get(position).getGoods_sales(),
                                item.getList().get(position).getKeyword(),
                                item.getList().get(position).getGoods_type_name(),
                                item.getList().get(position).getShow_type_str(),
                                null,
                                item.getList().get(position).getJsonInfo()
                        );
                    }
                });
                banner.start();
                break;
            case 23:
                // Kept in a public field so that code outside convert can reach this banner after
                // binding.
                mBanner = helper.getView(R.id.banner);
                mBanner.setImageLoader(new SafeGlideImageLoader(mActivity));
                if (item.getList().size() > 0&&!TextUtils.isEmpty(item.getList().get(0).getBanner_speed())) {
                    mBanner.setDelayTime(Integer.parseInt(item.getList().get(0).getBanner_speed()));
                } else {
                    mBanner.setDelayTime(4000);
                }
                // 通过LayoutParams 设置高
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
                l.width = ScreenUtil.getScreenWidth(mActivity);
                // Default ratio for this variant. For example, 1080 px gives 449.28, cast to 449
                // px.
                double d = l.width * 0.416;
                l.height = (int) (item.getList().size() > 0 && !TextUtils.isEmpty(item.getList().get(0).getBanner_bili()) ? l.width * Double.parseDouble(item.getList().get(0).getBanner_bili()) : d);
                l.setMargins(0, 0, 0, Integer.parseInt(item.getJiange()));
                mBanner.setLayoutParams(l);
                // Only this variant sets the CubeOut page transformer. The plain type 2 banner
                // keeps the library default.
                mBanner.setBannerAnimation(Transformer.CubeOut);
                //放置广告位底部图 和 广告位图片
                List<String> list = new ArrayList<>();
                List<String> customImages = new ArrayList<>();
                // Both arrays are replaced on each bind. The Glide callbacks below write through
                // the fields at callback time, not through a captured array.
                mBitmaps = new Bitmap[item.getList().size()];
                mTempBitmaps = new Bitmap[2];
                // Two parallel lists in entry order: banner images and the matching background
                // images.
                for (int i = 0; i < item.getList().size(); i++) {
                    list.add(item.getList().get(i).getImg());
                    customImages.add(item.getList().get(i).getBanner_bj_img());
                }
                mBanner.setImages(list);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // With the top background attached, the target entry comes from
                        // mIvTopBg.getBannerPositionNow() instead of the click position. The first
                        // goods_msg element is passed as the goods argument when the list is
                        // non-empty and that element is non-null.
                        if (mIvTopBg != null) {
                            JumpMethod.jump(
                                    mActivity,
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getView_type(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getIs_need_login(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getSkipUIIdentifier(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getUrl(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getName(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getGoodslist_img(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getGoodslist_str(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getShop_type(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getFnuo_id(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getStart_price(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getEnd_price(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getCommission(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getGoods_sales(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getKeyword(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getGoods_type_name(),
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getShow_type_str(),
                                    (item.getList().get(mIvTopBg.getBannerPositionNow()).getGoods_msg().size()>0&&item.getList().get(mIvTopBg.getBannerPositionNow()).getGoods_msg().get(0)!=null) ? item.getList().get(mIvTopBg.getBannerPositionNow()).getGoods_msg().get(0) : null,
                                    item.getList().get(mIvTopBg.getBannerPositionNow()).getJsonInfo()

                            );
                        } else {
                            // Without the top background, this behaves like the type 2 click: the
                            // entry at the clicked position, with a null goods argument.
                            JumpMethod.jump(
                                    mActivity,
                                    item.getList().get(position).getView_type(),
                                    item.getList().get(position).getIs_need_login(),
                                    item.getList().get(position).getSkipUIIdentifier(),
                                    item.getList().get(position).getUrl(),
                                    item.getList().get(position).getName(),
                                    item.getList().get(position).getGoodslist_img(),
                                    item.getList().get(position).getGoodslist_str(),
                                    item.getList().get(position).getShop_type(),
                                    item.getList().get(position).getFnuo_id(),
                                    item.getList().get(position).getStart_price(),
                                    item.getList().get(position).getEnd_price(),
                                    item.getList().get(position).getCommission(),
                                    item.getList().get(position).getGoods_sales(),
                                    item.getList().get(position).getKeyword(),
                                    item.getList().get(position).getGoods_type_name(),
                                    item.getList().get(position).getShow_type_str(),
                                    null,
                                    item.getList().get(position).getJsonInfo()
                            );
                        }
                    }
                });
                mBanner.start();
                isBannerPlaying = true;
                for (int i = 0; i< customImages.size(); i++) {
                    final int tempPos = i;
                    // Starts one asynchronous bitmap load per background URL. tempPos copies i
                    // because the callback runs later and needs its own index.
                    Glide.with(mActivity)
                            .asBitmap()
                            .load(customImages.get(i))
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Each bitmap lands at its own entry index, whatever order the
                                    // loads finish in.
                                    mBitmaps[tempPos] = resource;
                                    // The two-slot array is rebuilt and pushed only when entry 0
                                    // or 1 arrives. For example, with three entries where entry 1
                                    // loads first, slot 0 holds bitmap 1 and slot 1 stays null
                                    // until entry 0 loads. With a single entry, slot 0 is null.
                                    // invalidate() then asks the view to redraw with the new pair.
                                    if (tempPos <= 1){
                                        mTempBitmaps[0] = mBitmaps.length > 1 ? mBitmaps[1] : null;
                                        mTempBitmaps[1] = mBitmaps[0];
                                        if (mIvTopBg != null) {
                                            mIvTopBg.setImages(mTempBitmaps);
                                            mIvTopBg.invalidate();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
                //把轮播和背景图交给顶部背景
                if (mIvTopBg != null) {
                    // Hands over the banner and the full bitmap array right after the loads start,
                    // so most slots of mBitmaps are still null at this point.
                    mIvTopBg.setBanner(mBanner);

                    mIvTopBg.setTotalImages(mBitmaps);
                }
                break;
            case 38://底部广告
                // The three fixed tiles map to model entries 0, 1 and 2 of the first list item.
                // Each index is read at tap time, so a tile tap needs the first item to hold at
                // least that many model entries.
                helper.getView(R.id.iv_left_service).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(item.getList().get(0).getModel().get(0));
                    }
                });
                helper.getView(R.id.iv_right_top_service).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(item.getList().get(0).getModel().get(1));

                    }
                });
                helper.getView(R.id.iv_right_tottom_service).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(item.getList().get(0).getModel().get(2));
                    }
                });
                // Image loading runs inside a try block, so a short list or model only logs the
                // exception. The click listeners above are attached either way.
                try {
                    ImageUtils.setImage(mActivity, item.getList().get(0).getModel().get(0).getImg(), helper.getView(R.id.iv_left_service));
                    ImageUtils.setImage(mActivity, item.getList().get(0).getModel().get(1).getImg(), helper.getView(R.id.iv_right_top_service));
                    ImageUtils.setImage(mActivity, item.getList().get(0).getModel().get(2).getImg(), helper.getView(R.id.iv_right_tottom_service));
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }

                break;

            case 3://快速入口
                if (item.getList().size() > 0) {
                    // Type 3 lays the quick entries out five per row, with the background image
                    // shown.
                    initViewPager(helper, item, true,5);
                }
                break;
            case 21://快速入口
                if (item.getList().size() > 0) {
                    // Type 21 uses the same layout as type 3 but four per row.
                    initViewPager(helper, item, true,4);
                }
                break;
            case 4://一个广告位
                if (item.getList().size() > 0) {
                    // Only the first entry is shown and made clickable. An empty list leaves the
                    // view untouched, including its margin.
                    ImageUtils.setImageOverride(mActivity, item.getList().get(0).getImg(), helper.getView(R.id.iv_home_adv_one));
                    helper.getView(R.id.iv_home_adv_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpMethod.jump(
                                    mActivity,
                                    item.getList().get(0).getView_type(),
                                    item.getList().get(0).getIs_need_login(),
                                    item.getList().get(0).getSkipUIIdentifier(),
                                    item.getList().get(0).getUrl(),
                                    item.getList().get(0).getName(),
                                    item.getList().get(0).getGoodslist_img(),
                                    item.getList().get(0).getGoodslist_str(),
                                    item.getList().get(0).getShop_type(),
                                    item.getList().get(0).getFnuo_id(),
                                    item.getList().get(0).getStart_price(),
                                    item.getList().get(0).getEnd_price(),
                                    item.getList().get(0).getCommission(),
                                    item.getList().get(0).getGoods_sales(),
                                    item.getList().get(0).getKeyword(),
                                    item.getList().get(0).getGoods_type_name(),
                                    item.getList().get(0).getShow_type_str(),
                                    null,
                                    item.getList().get(0).getJsonInfo()
                            );
                        }
                    });
                    LinearLayout.LayoutParams box = (LinearLayout.LayoutParams) helper.getView(R.id.iv_home_adv_one).getLayoutParams();
                    box.setMargins(0, 0, 0, Integer.parseInt(item.getJiange()));
                    helper.getView(R.id.iv_home_adv_one).setLayoutParams(box);
                }
                break;
            case 5://2个广告位
                try {
                    // The log line reads entries 0 and 1 inside a try block, so a shorter list
                    // only logs and binding continues.
                    Logger.wtf("ADV_TWO图片：" + item.getList().get(0).getImg() + "\n" + item.getList().get(1).getImg());
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
                RecyclerView advPicTwoRecycler = helper.getView(R.id.rv_adv_pic);
                // Two-column grid. The nested adapter receives the whole list plus the count 2.
                advPicTwoRecycler.setLayoutManager(new GridLayoutManager(mActivity, 2));
                advPicTwoRecycler.setAdapter(new HomePictureAdapter(mActivity, R.layout.item_home_adv_detail_two_three, item.getList(), 2));
                LinearLayout.LayoutParams box2 = (LinearLayout.LayoutParams) helper.getView(R.id.rv_adv_pic).getLayoutParams();
                box2.setMargins(0, 0, 0, Integer.parseInt(item.getJiange()));
                helper.getView(R.id.rv_adv_pic).setLayoutParams(box2);
                break;
            case 6://3个广告位
                try {
                    // Same guarded logging as the two-image case, reading three entries.
                    Logger.wtf("ADV_THREE图片：" + item.getList().get(0).getImg() + "\n" + item.getList().get(1).getImg() + "\n" + item.getList().get(2).getImg());
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
                RecyclerView advPicThreeRecycler = helper.getView(R.id.rv_adv_pic);
                // Three-column variant of the same grid. The nested adapter receives the count 3.
                advPicThreeRecycler.setLayoutManager(new GridLayoutManager(mActivity, 3));
                advPicThreeRecycler.setAdapter(new HomePictureAdapter(mActivity, R.layout.item_home_adv_detail_two_three, item.getList(), 3));
                LinearLayout.LayoutParams box3 = (LinearLayout.LayoutParams) helper.getView(R.id.rv_adv_pic).getLayoutParams();
                box3.setMargins(0, 0, 0, Integer.parseInt(item.getJiange()));
                helper.getView(R.id.rv_adv_pic).setLayoutParams(box3);
                break;
            case 39://关注的人
                // Shows the card and hides the empty view, the reverse of type 40, since both
                // views share the neighbor layout.
                helper.getView(R.id.ll_empty).setVisibility(View.GONE);
                helper.getView(R.id.rl_item).setVisibility(View.VISIBLE);

                ImageUtils.setImage(mActivity, item.getHead_img(), helper.getView(R.id.civ_header));
                // A follow value of "0" picks the btn2 image. Any other value picks the btn3
                // image. The same test decides what a tap does below.
                if (item.getFollow().equals("0")) {
                    ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_btn2_img"), helper.getView(R.id.iv_follow));
                } else {
                    ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_btn3_img"), helper.getView(R.id.iv_follow));
                }
                // Sex "1" loads the male image and "0" the female image. Any other value sets
                // nothing, so iv_sex keeps whatever it last showed.
                if (item.getSex().equals("1")) {
                    ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_male_img"), helper.getView(R.id.iv_sex));
                } else if (item.getSex().equals("0")) {
                    ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_female_img"), helper.getView(R.id.iv_sex));
                }
                helper.getView(R.id.iv_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When follow is "0", a tap reports the row's id to the registered follow
                        // listener, or does nothing if none is set. Otherwise it opens
                        // ChatActivity with the sendee uid, target, nickname and room as extras.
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
                // setText returns the holder, so the five text fields are filled in one chain.
                helper.setText(R.id.tv_name, item.getSurname())
                        .setText(R.id.tv_relationship, item.getFt_cn())
                        .setText(R.id.tv_residence, item.getResidence())
                        .setText(R.id.tv_village, item.getCommunityName())
                        .setText(R.id.tv_distance, item.getDistance());

                break;
            case 40://没有数据
                // Empty-state row: shows the empty view with its image from mJsonMessage and hides
                // the card.
                helper.getView(R.id.ll_empty).setVisibility(View.VISIBLE);
                ImageUtils.setImage(mActivity, mJsonMessage.getString("community_basice_nothing1_img"), helper.getView(R.id.iv_empty));
                helper.getView(R.id.rl_item).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Used by the three service tiles of type 38. Unlike the banner calls, it passes the entry's
     * img and str where those pass goodslist_img and goodslist_str, and it passes the entry itself
     * as the goods argument.
     */
    private void jump(HomeData entry) {
        JumpMethod.jump(mActivity,
                entry.getView_type(), entry.getIs_need_login(), entry.getSkipUIIdentifier(), entry.getUrl(), entry.getName(), entry.getImg(), entry.getStr(), entry.getShop_type(), entry.getFnuo_id(),
                entry.getStart_price(), entry.getEnd_price(), entry.getCommission(),
                entry.getGoods_sales(), entry.getKeyword(),
                entry.getGoods_type_name(), entry.getShow_type_str(), entry, entry.getJsonInfo());
    }

    /**
     * Sizes the quick-entry block by item count, sets its background, and fills a ViewPager with
     * one GridView page per columns*2 items. Both callers in convert pass a non-empty list and
     * isShowBg true.
     */
    private void initViewPager(BaseViewHolder helper, HomeData item, boolean isShowBg,int columns) {
        // The gap arrives in pixels and is applied directly as the bottom margin below.
        int jiange = Integer.parseInt(item.getJiange());//间隙
        // The same gap converted to dp so it can be added to the dp heights below. For example, 30
        // px at density 3 adds 10 dp.
        int jiangeChazhi = ConvertUtils.px2dp(jiange);//高度差值
        final FrameLayout flQuickEntry = helper.getView(R.id.fl_fast_track);
        RelativeLayout rlQuickEntry = helper.getView(R.id.rl_quick);
        final ImageView ivQuickEntry = helper.getView(R.id.iv_fast_bg);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) rlQuickEntry.getLayoutParams();
        box.setMargins(0, 0, 0, jiange);
        rlQuickEntry.setLayoutParams(box);
        if (isShowBg) {
            // The "ksrk" preference holds a background image URL loaded with Glide. When it is
            // empty, a white background color is used instead.
            if (SPUtils.getPrefString(mActivity, "ksrk", "").equals("")) {
                ivQuickEntry.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                Glide.with(mActivity).load(SPUtils.getPrefString(mActivity, "ksrk", "")).into(ivQuickEntry);
            }
        }
        // Height depends on item count against the row width. With 5 columns, 6 to 10 items give
        // 160 dp, more than 10 give 170 dp, and 1 to 5 give 80 dp. With 4 columns, the same bands
        // give 170, 180 and 90 dp. The converted gap is added in each case.
        if(item.getList().size()>columns&&item.getList().size()<=columns*2){//2行
            ViewGroup.LayoutParams layoutParams = flQuickEntry.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(mActivity,(columns==5?160:170)+jiangeChazhi);
            rlQuickEntry.setVisibility(View.VISIBLE);
            flQuickEntry.setLayoutParams(layoutParams);
        }else if(item.getList().size()>columns*2){//3行
            ViewGroup.LayoutParams layoutParams = flQuickEntry.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(mActivity,(columns==5?170:180)+jiangeChazhi);
            rlQuickEntry.setVisibility(View.VISIBLE);

            flQuickEntry.setLayoutParams(layoutParams);
        }else if(item.getList().size()>0){//1行
            ViewGroup.LayoutParams layoutParams = flQuickEntry.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(mActivity,(columns==5?80:90)+jiangeChazhi);
            rlQuickEntry.setVisibility(View.VISIBLE);

            flQuickEntry.setLayoutParams(layoutParams);
        }else {
            // Reached only with an empty list. Both callers in convert rule that out before
            // calling.
            rlQuickEntry.setVisibility(View.GONE);
        }
        ViewPager viewPager = helper.getView(R.id.viewpager);
        final LinearLayout dotLayout = helper.getView(R.id.ll_dot);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        double dividier = item.getList().size() * 1.0;
        // Page count is the item count divided by items per page, rounded up. For example, 13
        // items with 5 columns give ceil(13 / 10.0) = 2 pages. The multiply by 1.0 keeps the
        // division in floating point.
        int size = (int) Math.ceil(dividier / (columns*2));
        List<View> pagers = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each page is inflated with viewPager as parent for its layout params but not
            // attached. HomeViewPagerAdapter attaches it later.
            GridView mGvFavourite = (GridView) inflater.inflate(R.layout.header_home_grid, viewPager, false);
            mGvFavourite.setNumColumns(columns);
            // Every page adapter gets the whole list together with its page index i and the page
            // size columns*2.
            HomeGridAdapter adapter = new HomeGridAdapter(item.getList(), mActivity, i,(columns*2));
            // The classification flag is set only when no background is shown. Both current
            // callers pass true, so it stays unset.
            if (!isShowBg) {
                adapter.setClassificationType(true);
            }
            mGvFavourite.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pagers.add(mGvFavourite);
        }
        viewPager.setAdapter(new HomeViewPagerAdapter(pagers));
        // Rebuilds the page dots for this pager every time the row binds.
        setOvalLayout(size, dotLayout, viewPager, inflater);
    }

    /**
     * 设置圆点
     */
    private void setOvalLayout(int size, final LinearLayout dotLayout, final ViewPager viewPager, LayoutInflater inflater) {
        //重置位置
        viewPager.setTag(0);
        // Clears the dots left from an earlier bind of this recycled holder before adding new
        // ones. The tag set just above records 0 as the last selected page.
        dotLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            // One dot per page, inflated without a parent.
            dotLayout.addView(inflater.inflate(R.layout.layout_dot, null));
        }
        // A single page hides the dot row. Nothing here makes it visible again on a later bind
        // with more pages.
        if (size == 1) dotLayout.setVisibility(View.GONE);
        // Marks the first dot with page_indicator_unfocused. This needs size to be at least 1,
        // because getChildAt(0) would otherwise return null.
        dotLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.page_indicator_unfocused);
        // Removes listeners from earlier binds so a recycled pager does not stack them.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives the dot of the previously selected page (kept in the tag) the
                // page_indicator_focused drawable and the new page's dot page_indicator_unfocused,
                // then stores the new position for the next change.
                dotLayout.getChildAt((Integer) viewPager.getTag()).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.page_indicator_focused);
                dotLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.page_indicator_unfocused);
                viewPager.setTag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the "img" field of JSON objects 0, 1 and 2 into the three service tiles. A missing
     * index or field is caught and logged.
     */
    private void setViewMessage(JSONArray jsonArray, BaseViewHolder holder) {
        try {
            ImageUtils.setImage(mActivity, jsonArray.getJSONObject(0).getString("img"), holder.getView(R.id.iv_left_service));
            ImageUtils.setImage(mActivity, jsonArray.getJSONObject(1).getString("img"), holder.getView(R.id.iv_right_top_service));
            ImageUtils.setImage(mActivity, jsonArray.getJSONObject(2).getString("img"), holder.getView(R.id.iv_right_tottom_service));
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }

    }

    // 关注
    private setFollowListener mFollowListener;

    /**
     * Receives the row's id when a card whose follow value is "0" has its follow button tapped.
     */
    public interface setFollowListener {
        void setMyFollow(String uid);
    }

    /**
     * Replaces any earlier listener. Only one follow listener is kept.
     */
    public void setOnFollowListener(setFollowListener FollowListener) {
        this.mFollowListener = FollowListener;
    }

    //点击搜索
    private searchNeighbor searchNeighbor;

    /**
     * Receives the raw search text, which may be empty, when the search action fires.
     */
    public interface searchNeighbor {
        void searchNeighborByString(String keyword);
    }

    /**
     * Replaces any earlier listener. Until one is set, search actions are consumed without effect.
     */
    public void setOnSearchNeighbor(searchNeighbor SearchNeighbor) {
        this.searchNeighbor = SearchNeighbor;
    }
}
