/*
 * Lets the user pick one specification of a product and a purchase count. setSpecsList fills a
 * flow of name chips, records the pre-selected spec and the count as the originals, and shows that
 * spec's image and price. Tapping a chip moves the selection and updates both the items' selected
 * flags and the chip colours. Confirm compares the current choice with the originals and calls
 * OnSpecsChangedListener only when the spec id or the count differs, then closes. A layout
 * listener keeps the button row right under the chips, no further down than the scroll view's
 * height.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.List;

public class SpecsDialog extends Dialog {

    private Activity activity;

    /**
     * The spec chosen now; setSpecsList sets it from the selected item, and chip taps change it.
     */
    private SpecsItem currentSpecs;

    /**
     * The spec that was selected when the list was set; only setSpecsList writes it.
     */
    private SpecsItem originalSpecs;

    // 商品原始的数量
    private int originalQuantity = 1;

    /**
     * Disabled for typing, so its text changes only through the buttons and setSpecsList, and it
     * stays a number.
     */
    private EditText quantityInput;

    /**
     * Receives the change on confirm; while it is null, confirm only closes the dialog.
     */
    private OnSpecsChangedListener specsListener;

    private ImageView specsImage;

    private TextView priceText;

    /**
     * The heights of scrollView and specsContainer set the button row's top margin in the layout
     * listener.
     */
    private ScrollView scrollView;

    private FlowLayout specsContainer;

    /**
     * Sets up the window and all click handling; no spec data is shown until setSpecsList is
     * called.
     */
    @SuppressLint("InflateParams")
    public SpecsDialog(Activity activity) {
        super(activity);

        this.activity = activity;

        this.setCancelable(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_specs_layout, null);

        this.setContentView(content);

        // Full-width window with a transparent background and the dialog's own enter and exit
        // animation style.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            getWindow().setWindowAnimations(R.style.SpecsDialogAnimation);
        }

        View closeButton = content.findViewById(R.id.dialog_close_button);

        specsImage = content.findViewById(R.id.dialog_specs_item_image);

        priceText = content.findViewById(R.id.dialog_specs_item_price);

        scrollView = content.findViewById(R.id.specs_scroll_view);
        specsContainer = content.findViewById(R.id.specs_container);

        final RelativeLayout buttons = content.findViewById(R.id.buttons);

        quantityInput = content.findViewById(R.id.quantity_input);

        quantityInput.setEnabled(false);

        View decreaseButton = content.findViewById(R.id.quantity_decrease_button);
        View increaseButton = content.findViewById(R.id.quantity_increase_button);
        View confirmButton = content.findViewById(R.id.confirm_button);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.dialog_close_button:
                        dismiss();

                        break;

                    case R.id.quantity_decrease_button:

                        int currentCount = Integer.parseInt(quantityInput.getText().toString());

                        // Lower bound 1: at 1 the tap changes nothing.
                        if (currentCount > 1) {

                            --currentCount;

                            quantityInput.setText(currentCount + "");
                        }

                        break;

                    case R.id.quantity_increase_button:

                        currentCount = Integer.parseInt(quantityInput.getText().toString());

                        // Upper bound 99: from 98 one tap gives 99, and further taps are ignored.
                        // A count above 99 set by setSpecsList can still be lowered but not
                        // raised.
                        if (currentCount < 99) {

                            ++currentCount;

                            quantityInput.setText(currentCount + "");
                        }

                        break;

                    case R.id.confirm_button:

                        // Without both specs, for example when no listed item was pre-selected,
                        // confirm shows a toast and keeps the dialog open.
                        if (currentSpecs == null || originalSpecs == null) {
                            Toast.makeText(activity, R.string.no_specs, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        currentCount = Integer.parseInt(quantityInput.getText().toString());

                        // The same spec id and the same count as when the list was set mean
                        // nothing changed, so the dialog closes without a callback. For example,
                        // original id 5 with count 2 and current id 7 with count 2 reports the
                        // id-5 and id-7 items with count 2.
                        if (currentSpecs.getId() == originalSpecs.getId() && currentCount == originalQuantity) {

                            dismiss();

                            return;
                        }

                        if (specsListener != null) {

                            specsListener.onSpecsChanged(originalSpecs, currentSpecs, currentCount);
                        }

                        dismiss();

                        break;
                }

            }
        };

        closeButton.setOnClickListener(clickListener);

        decreaseButton.setOnClickListener(clickListener);
        increaseButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);


        // Runs on each layout pass of the scroll view and sets the button row's top margin to the
        // smaller of the scroll view height and the chip container height. For example, heights of
        // 400 and 250 give 250, and 400 and 600 give 400.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

                int svHeight = scrollView.getHeight();
                int lcHeight = specsContainer.getHeight();

                // The cast needs the button row's parent to be a FrameLayout; the params of any
                // other parent would throw here.
                FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams) buttons.getLayoutParams();

                if (lcHeight >= svHeight) {

                    fLayoutParams.setMargins(0, svHeight, 0, 0);
                } else {

                    fLayoutParams.setMargins(0, lcHeight, 0, 0);
                }

                buttons.setLayoutParams(fLayoutParams);

                buttons.requestLayout();
            }
        });

    }

    /**
     * Shows the spec's image and formatted price. A comma-separated image field uses only the part
     * before the first comma, so "a.jpg,b.jpg" loads "a.jpg". An empty or single value is loaded
     * as is, with the placeholder shown while loading.
     */
    @SuppressLint("CheckResult")
    private void showSpecsItem(SpecsItem specsItem) {

        String specsImg = specsItem.getSpecsImg();

        String[] split = null;
        String resultUrl;
        if (!TextUtils.isEmpty(specsImg) && specsImg.contains(",")) {
            split = specsImg.split(",");
            resultUrl = split[0];
        } else {
            resultUrl = specsImg;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.default_image_no);

        Glide.with(activity).load(resultUrl).apply(options).into(specsImage);

        // The price is formatted from its string form and placed into the price template resource.
        String price = StringUtils.formatPrice(specsItem.getSpecsPrice() + "");

        priceText.setText(activity.getResources().getString(R.string.specs_item_price_content, price));
    }

    public void setSpecsListener(OnSpecsChangedListener specsListener) {
        this.specsListener = specsListener;
    }

    /**
     * Rebuilds the chips from specsList; a null or empty list returns at once and keeps whatever
     * was shown before.
     */
    public void setSpecsList(final List<SpecsItem> specsList, int specsID) {

        if (specsList == null || specsList.isEmpty()) {

            return;
        }

        specsContainer.removeAllViews();
        // The value passed as specsID is taken as the original quantity and raised to 1 when below
        // 1: 0 gives 1, and 3 gives 3.
        originalQuantity = specsID < 1 ? 1 : specsID;
        quantityInput.setText(String.valueOf(originalQuantity));
        for (final SpecsItem specs : specsList) {

            // Items without a name get no chip but stay in specsList, so a tap still updates their
            // selected flag.
            if (TextUtils.isEmpty(specs.getSpecsName())) {

                continue;
            }

            TextView specsTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_specs_text, specsContainer, false);
            specsTextView.setText(specs.getSpecsName().trim());

            // Each selected item overwrites both specs, so with several selected the last one
            // wins; with none selected, both keep their earlier values.
            if (specs.isSelected()) {

                specsTextView.setBackground(activity.getResources().getDrawable(R.drawable.specs_text_selected_background));
                specsTextView.setTextColor(activity.getResources().getColor(R.color.white));

                currentSpecs = specs;
                originalSpecs = specs;

                showSpecsItem(currentSpecs);
            } else {

                specsTextView.setBackground(activity.getResources().getDrawable(R.drawable.specs_text_background));
                specsTextView.setTextColor(activity.getResources().getColor(R.color.textBlack));
            }


            // The tag links each chip back to its item, so the tap handler can recolour the chips
            // by id.
            specsTextView.setTag(specs);

            specsTextView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(View view) {

                    // Tapping the current spec does nothing; ids, not object identity, decide
                    // whether two specs are the same.
                    if (currentSpecs != null && currentSpecs.getId() == specs.getId()) {

                        return;
                    }

                    currentSpecs = specs;

                    showSpecsItem(currentSpecs);

                    // The flags on every list item are rewritten, so only items with the current
                    // id stay selected; a later setSpecsList call with the same list reads these
                    // flags.
                    for (SpecsItem item : specsList) {

                        item.setSelected(item.getId() == currentSpecs.getId());
                    }

                    // Every child of the container is a chip added in this method, so the TextView
                    // cast holds.
                    for (int i = 0; i < specsContainer.getChildCount(); ++i) {

                        TextView textView = (TextView) specsContainer.getChildAt(i);

                        SpecsItem specsItem = (SpecsItem) textView.getTag();
                        if (specsItem != null && specsItem.getId() == currentSpecs.getId()) {
                            textView.setBackground(activity.getResources().getDrawable(R.drawable.specs_text_selected_background));

                            textView.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {

                            textView.setBackground(activity.getResources().getDrawable(R.drawable.specs_text_background));

                            textView.setTextColor(activity.getResources().getColor(R.color.textBlack));
                        }
                    }
                }
            });

            specsContainer.addView(specsTextView);
        }

    }

    /**
     * Receives confirm results; it is called only when the spec id or the count differs from the
     * originals.
     */
    public interface OnSpecsChangedListener {
        /**
         * 规格切换回调
         *
         * @param originalSpecs 原始规格
         * @param currentSpecs  现在的规格
         * @param count         现在的数量
         */
        void onSpecsChanged(SpecsItem originalSpecs, SpecsItem currentSpecs, int count);
    }
}
