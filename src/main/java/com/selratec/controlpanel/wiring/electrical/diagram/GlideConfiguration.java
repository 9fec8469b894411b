package com.selratec.controlpanel.wiring.electrical.diagram;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public final void a(f_2 builder) {
       // Makes decoded images use ARGB_8888, giving full colour and alpha at four bytes per pixel.
       builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
