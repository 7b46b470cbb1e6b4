/*
 * Holds a version number plus ad unit identifier strings for two ad networks, one group of strings
 * per network. Every class has a no-argument constructor and a getter and setter for each field.
 * This lets a mapper create an empty instance and fill it field by field, or code can build one in
 * full with the other constructor.
 */
package com.free.radiofm.live.models;

public class DataFireBase {
    int version;
    FacebookAds facebook;
    AdmobAds admob;

    /**
     * Leaves version at 0 and both network groups null until setters or a mapper fill them.
     */
    public DataFireBase() {
    }

    public DataFireBase(int version, FacebookAds facebook, AdmobAds admob) {
        this.version = version;
        this.facebook = facebook;
        this.admob = admob;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public FacebookAds getFacebook() {
        return facebook;
    }

    public void setFacebook(FacebookAds facebook) {
        this.facebook = facebook;
    }

    public AdmobAds getAdmob() {
        return admob;
    }

    public void setAdmob(AdmobAds admob) {
        this.admob = admob;
    }

    /**
     * Three identifier strings for one network; each stays null until set.
     */
    public static class FacebookAds {
        public FacebookAds() {
        }

        public FacebookAds(String banners, String interstitials, String native_Advanced) {
            this.banners = banners;
            this.interstitials = interstitials;
            this.native_Advanced = native_Advanced;
        }

        String banners;
        String interstitials;
        String native_Advanced;

        public String getBanners() {
            return banners;
        }

        public void setBanners(String banners) {
            this.banners = banners;
        }

        public String getInterstitials() {
            return interstitials;
        }

        public void setInterstitials(String interstitials) {
            this.interstitials = interstitials;
        }

        public String getNative_Advanced() {
            return native_Advanced;
        }

        public void setNative_Advanced(String native_Advanced) {
            this.native_Advanced = native_Advanced;
        }
    }

    /**
     * Like FacebookAds but with only banner and interstitial identifiers.
     */
    public static class AdmobAds {
        public AdmobAds() {
        }

        public AdmobAds(String banners, String interstitials) {
            this.banners = banners;
            this.interstitials = interstitials;
        }

        String banners;
        String interstitials;

        public String getBanners() {
            return banners;
        }

        public void setBanners(String banners) {
            this.banners = banners;
        }

        public String getInterstitials() {
            return interstitials;
        }

        public void setInterstitials(String interstitials) {
            this.interstitials = interstitials;
        }
    }
}
