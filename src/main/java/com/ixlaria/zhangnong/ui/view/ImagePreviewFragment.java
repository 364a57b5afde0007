/*
 * A full-screen DialogFragment that pages through image paths with a PhotoPagerAdapter and shows a
 * current/total counter. Callers put the list under imageList and the starting index under
 * currentPostion in the arguments. onViewCreated reads them and only then builds the pager, so the
 * adapter starts with the list that was passed. Tapping a photo or the close view dismisses the
 * fragment.
 */
package com.ixlaria.zhangnong.ui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends DialogFragment {

    /**
     * Stays -1 when no arguments were set; when there are arguments but no index key,
     * Bundle.getInt gives 0.
     */
    private int currentPosition = -1;
    private List<String> imageList = new ArrayList<>();

    private View closeView;
    private PointerViewPager viewPager;
    private TextView pageIndexText;
    private PhotoPagerAdapter adapter;

    private void closeFragment() {
        dismiss();
    }

    private void initViews(View rootView) {
        closeView = rootView.findViewById(R.id.fragment_image_preview_close);
        viewPager = rootView.findViewById(R.id.fragment_image_preview_pager);
        pageIndexText = rootView.findViewById(R.id.fragment_image_preview_page_index);

        // The adapter gets imageList as it stands after the arguments were read, and the page
        // listener later reads the same field for the total.
        adapter = new PhotoPagerAdapter(getActivity(), imageList);
        viewPager.setAdapter(adapter);

        // 显示当前页码
        String pageText = String.valueOf(currentPosition + 1).concat("/").concat(String.valueOf
            (imageList.size()));
        pageIndexText.setText(pageText);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * Must run after initViews, because it registers on the pager, adapter and close view that
     * initViews assigns.
     */
    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recomputes the counter on every page change; moving to index 4 of 5 shows 5/5.
                String pageText = String.valueOf(position + 1).concat("/").concat(String.valueOf
                    (imageList.size()));
                pageIndexText.setText(pageText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.setOnPhotoClickListener(new PhotoPagerAdapter.OnPhotoClickListener() {

            @Override
            public void onPhotoClick() {
                closeFragment();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
    }

    public ImagePreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog is created, so the theme is applied here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.ImagePreviewDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_view_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取传递过来的数据
        Bundle args = getArguments();
        if (null != args) {
            // The key is spelled currentPostion and must match the caller's key exactly, or the
            // start index falls back to 0.
            currentPosition = args.getInt("currentPostion");
            imageList = args.getStringArrayList("imageList");
        }

        initViews(view);
        bindListeners();

    }
}
