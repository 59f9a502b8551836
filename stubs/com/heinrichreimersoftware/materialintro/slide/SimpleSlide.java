// Stand-in for the material-intro library's SimpleSlide (not served here), written from
// MainIntroActivity's calls: one intro slide and its builder, whose a, b and c are overloaded by
// argument type (String, resource int, boolean).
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

        /** The description. */
        public Builder a(String description) {
            this.description = description;
            return this;
        }

        /** The background colour resource. */
        public Builder a(int background) {
            this.background = background;
            return this;
        }

        /** Whether the user may go forward from this slide. */
        public Builder a(boolean canGoForward) {
            this.canGoForward = canGoForward;
            return this;
        }

        /** The title. */
        public Builder b(String title) {
            this.title = title;
            return this;
        }

        /** The dark background colour resource, for the status bar. */
        public Builder b(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        /** Whether the user may go back from this slide. */
        public Builder b(boolean canGoBackward) {
            this.canGoBackward = canGoBackward;
            return this;
        }

        /** The image resource. */
        public Builder c(int image) {
            this.image = image;
            return this;
        }

        /** Whether the description scrolls. */
        public Builder c(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
