// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): a layout the app lays
// over the one-tap login page, with the delegate told of its views.
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {

    public final int layoutId;
    public final UMAbstractPnsViewDelegate delegate;

    private UMAuthRegisterXmlConfig(Builder builder) {
        layoutId = builder.layoutId;
        delegate = builder.delegate;
    }

    public static class Builder {
        private int layoutId;
        private UMAbstractPnsViewDelegate delegate;

        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            this.layoutId = layoutId;
            this.delegate = delegate;
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig(this);
        }
    }
}
