/*
 * Gives AndroidImageLoader a name in this package, adding no members.
 */
package com.generic.jpos.image;

import com.generic.image.android.AndroidImageLoader;

public class ImageLoader extends AndroidImageLoader {}
