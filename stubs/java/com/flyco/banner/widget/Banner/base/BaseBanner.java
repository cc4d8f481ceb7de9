// Stand-in for FlycoBanner (com.flyco.banner), which no registry serves: only the item click
// interface the app names (BaseBanner.OnItemClickL).
package com.flyco.banner.widget.Banner.base;

public final class BaseBanner {

    private BaseBanner() {
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }
}
