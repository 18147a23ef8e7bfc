/*
 * Lets a screen pick one phone number from the system contacts and read back its name and number.
 * jumpContacts starts an ACTION_PICK on phone entries with request code 260. On a FragmentActivity
 * a headless PickFragment starts the pick; when the result arrives, it passes the result to every
 * added, shown and user-visible fragment, children included, and then removes itself. The
 * receiving onActivityResult then calls getContactsData with the returned Intent. On other
 * activities the activity's own onActivityResult gets the result.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orhanobut.logger.Logger;

/**
 * 通讯录：打开系统联系人选择一个手机号（请求码 260），结果由界面的 onActivityResult 交给 getContactsData 读取
 */
public class DxUtils {
    /**
     * Request code used for the pick; PickFragment checks it before forwarding a result.
     */
    public static final int REQUEST_CONTACTS = 260;
    /**
     * Fragment tag under which the headless PickFragment is found and reused.
     */
    private static final String TAG = "dx_contacts_pick";

    /**
     * 打开通讯录选择电话号码。FragmentActivity 里由一个不显示的 Fragment 发起，
     * 结果再转交给当前显示的 Fragment 的 onActivityResult（请求码 260）
     */
    public static void jumpContacts(Activity activity) {
        // Nothing is started for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                // A fragment already under the tag is reused if it is a PickFragment. A new one is
                // added only when the tag is free, with commitNowAllowingStateLoss, so it is
                // attached before the next line starts the pick, even after state has been saved.
                Fragment old = fm.findFragmentByTag(TAG);
                PickFragment pick = old instanceof PickFragment ? (PickFragment) old : new PickFragment();
                if (old == null) fm.beginTransaction().add(pick, TAG).commitNowAllowingStateLoss();
                // Because the fragment starts the pick, the result comes back to
                // PickFragment.onActivityResult rather than to the activity.
                pick.startActivityForResult(intent, REQUEST_CONTACTS);
            } else {
                activity.startActivityForResult(intent, REQUEST_CONTACTS);
            }
        } catch (Exception e) {
            // Any failure, such as no app handling ACTION_PICK, is logged and reported with a
            // toast.
            Logger.wtf(TryCatchExceptionString.getException(e));
            T.showMessage(activity, "无法打开通讯录");
        }
    }

    /**
     * 读取选中的联系人
     *
     * @return {姓名, 电话}，读不到时为空字符串
     */
    public static String[] getContactsData(@Nullable Intent data, Activity activity) {
        // Both slots start empty, so callers always get a two-element array. Null data, a missing
        // Uri or a null activity return it unchanged.
        String[] result = {"", ""};
        Uri uri = data == null ? null : data.getData();
        if (uri == null || activity == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // The projection order fixes the indices read below: 0 is the display name, 1 the
            // number.
            cursor = activity.getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // Only the first row is read. A null cursor or an empty result leaves the empty
            // strings.
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                result[0] = name == null ? "" : name;
                result[1] = number == null ? "" : number;
            }
        } catch (Exception e) {
            // Query or read failures are only logged. The result stays two empty strings, since
            // both slots are set only after both reads succeed.
            Logger.wtf(TryCatchExceptionString.getException(e));
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * 发起选择并把结果转交给界面上显示着的 Fragment
     */
    public static class PickFragment extends Fragment {
        /**
         * Ignores other request codes and results that arrive after the fragment was detached.
         * Otherwise it forwards the result and removes itself, so the next jumpContacts adds a
         * fresh one.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CONTACTS || !isAdded()) {
                return;
            }
            FragmentManager fm = getParentFragmentManager();
            dispatch(fm, this, requestCode, resultCode, data);
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }

        /**
         * Walks the fragments of fm depth first and calls onActivityResult on each added,
         * non-hidden fragment whose user-visible hint is true, skipping this PickFragment. It then
         * does the same among that fragment's children, so a visible parent and a visible child
         * both get the same result.
         */
        @SuppressWarnings("deprecation")
        private static void dispatch(FragmentManager fm, Fragment self, int requestCode, int resultCode, Intent data) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment == self || !fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
                    continue;
                }
                fragment.onActivityResult(requestCode, resultCode, data);
                dispatch(fragment.getChildFragmentManager(), self, requestCode, resultCode, data);
            }
        }
    }
}
