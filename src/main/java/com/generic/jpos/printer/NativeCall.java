/*
 * Declares native methods backed by a JNI library; each call throws UnsatisfiedLinkError unless
 * that library has been loaded beforehand.
 */
package com.generic.jpos.printer;

public class NativeCall {

    public native String  stringFromJNI();
    
    public native int add(int x, int y);
    
    public native int  GetID(byte[] ca);
    
    public native int  CheckID(byte[] ca);
    
    public native int  CheckLength(byte[] ca, int len);
    
    public native int  CopyLength(byte[] data, int len);
    
    public native int  ClearLength();
}
