package com.ixlaria.zhangnong.ui.view;

import android.app.Activity;

import java.util.ArrayList;

import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.picker.AddressPicker;

/**
 * Province / city / district picker of the address screens.
 */
public class RegionPicker extends AddressPicker {

    public RegionPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity, provinces);
    }
}
