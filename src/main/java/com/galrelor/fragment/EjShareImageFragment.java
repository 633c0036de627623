/*
 * Shows a preview of an image share: newInstance stores the title and image path of a ShareImage
 * in the fragment arguments, initArgs reads them back into fields, and initView puts them into a
 * text view and an image view.
 */
package com.galrelor.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.model.ShareImage;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;

/**
 * 分享图片: the title and the image file about to be shared.
 */
public class EjShareImageFragment extends EjBaseFragment {
    private String mTitle;
    private String mImagePath;

    /**
     * The values are kept in the arguments bundle rather than only in fields, so they can be
     * restored when the system recreates the fragment.
     */
    public static Fragment newInstance(ShareImage image) {
        Fragment fragment = new EjShareImageFragment();
        Bundle args = new Bundle();
        args.putString("key_title", image.title);
        args.putString("key_image_path", image.imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        mTitle = bundle.getString("key_title");
        mImagePath = bundle.getString("key_image_path");
        return super.initArgs(bundle);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_fragment_share_image");
    }

    @Override
    protected void initView(View view) {
        ((TextView) ResUtil.getView(view, "ej_share_title_tv")).setText(mTitle);
        // A path that holds no image leaves the view empty.
        ((ImageView) ResUtil.getView(view, "ej_share_image_iv")).setImageBitmap(BitmapFactory.decodeFile(mImagePath));
    }
}
