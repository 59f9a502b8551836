// Stand-in for the material-intro library's SimpleSlide (not served here), written from
// MainIntroActivity's calls: one intro slide and its builder.
package com.heinrichreimersoftware.materialintro.slide;

public class SimpleSlide {
    public final String title;
    public final String description;
    public final int image;
    public final int background;
    public final int backgroundDark;
    public final boolean canGoForward;
    public final boolean canGoBackward;
    public final boolean scrollable;

    SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        canGoForward = builder.canGoForward;
        canGoBackward = builder.canGoBackward;
        scrollable = builder.scrollable;
    }

    public static class Builder {
        private String title;
        private String description;
        private int image;
        private int background;
        private int backgroundDark;
        private boolean canGoForward = true;
        private boolean canGoBackward = true;
        private boolean scrollable;

        /**
         * Takes only a String here; the library also takes a CharSequence or a string resource id.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /** A drawable resource. */
        public Builder image(int image) {
            this.image = image;
            return this;
        }

        /** A colour resource. */
        public Builder background(int background) {
            this.background = background;
            return this;
        }

        /** A colour resource, for the status bar. */
        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder canGoForward(boolean canGoForward) {
            this.canGoForward = canGoForward;
            return this;
        }

        public Builder canGoBackward(boolean canGoBackward) {
            this.canGoBackward = canGoBackward;
            return this;
        }

        /** Whether the description scrolls. */
        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
