// Stand-in for the carrier one-click login SDK (com.rich.oauth.core.UIConfigBuild, vendor SDK): the look of the
// authorisation page, which this stand-in never shows because the service is unavailable.
package com.rich.oauth.core;

/**
 * Only holds the builder's settings and never reads them back, whereas the vendor SDK lays out its
 * authorisation page from these values.
 */
public class UIConfigBuild {

    private final Builder builder;

    private UIConfigBuild(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int oauthLogo;
        private int rootBg;
        private int navBgColor;
        private int navBack;
        private String navText;
        private int navTextColor;
        private int loginBtnBg;
        private String loginBtnText;
        private int loginBtnWidth;
        private int loginBtnHight;
        private int loginBtnTextColor;
        private String switchText;
        private int switchTextColor;
        private boolean switchIsHide;
        private String protocolName;
        private String protocolUrl;
        private int privacyColor;
        private int privacyTextColor;

        public Builder setOauthLogo(int oauthLogo) {
            this.oauthLogo = oauthLogo;
            return this;
        }

        public Builder setRootBg(int rootBg) {
            this.rootBg = rootBg;
            return this;
        }

        public Builder setNavBgColor(int navBgColor) {
            this.navBgColor = navBgColor;
            return this;
        }

        public Builder setNavBack(int navBack) {
            this.navBack = navBack;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
            return this;
        }

        public Builder setLoginBtnBg(int loginBtnBg) {
            this.loginBtnBg = loginBtnBg;
            return this;
        }

        public Builder setLoginBtnText(String loginBtnText) {
            this.loginBtnText = loginBtnText;
            return this;
        }

        public Builder setLoginBtnWidth(int loginBtnWidth) {
            this.loginBtnWidth = loginBtnWidth;
            return this;
        }

        public Builder setLoginBtnHight(int loginBtnHight) {
            this.loginBtnHight = loginBtnHight;
            return this;
        }

        public Builder setLoginBtnTextColor(int loginBtnTextColor) {
            this.loginBtnTextColor = loginBtnTextColor;
            return this;
        }

        public Builder setSwitchText(String switchText) {
            this.switchText = switchText;
            return this;
        }

        public Builder setSwitchTextColor(int switchTextColor) {
            this.switchTextColor = switchTextColor;
            return this;
        }

        public Builder setSwitchIsHide(boolean switchIsHide) {
            this.switchIsHide = switchIsHide;
            return this;
        }

        /** The privacy agreement's name and address, shown under the login button. */
        public Builder setProtocol(String name, String url) {
            this.protocolName = name;
            this.protocolUrl = url;
            return this;
        }

        /** Colours of the agreement's link and of the text around it. */
        public Builder setPrivacyColor(int linkColor, int textColor) {
            this.privacyColor = linkColor;
            this.privacyTextColor = textColor;
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
