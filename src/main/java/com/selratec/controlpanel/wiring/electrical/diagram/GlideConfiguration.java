/*
 * A Glide module that asks for images to be decoded at full 32-bit colour and registers no extra
 * components.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
       // ARGB_8888 takes 4 bytes per pixel, so a 1000×1000 bitmap needs about 4 MB.
       builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
