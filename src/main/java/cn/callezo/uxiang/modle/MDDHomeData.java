/*
 * Groups three HomeContent lists read from the JSON keys "mdd_lbt", "mdd_gird" and
 * "mdd_product_recom". Each list is built by getObjectArray on first access and reused after that.
 * Their entries are the type that HomePageContentClickMolde.contentClick accepts.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class MDDHomeData extends Base {
    private static final long serialVersionUID = 1L;

    public MDDHomeData() {
        super();
    }

    public MDDHomeData(JsonObject o) {
        super(o);
    }

    private List<HomeContent> mdd_lbt;
    /**
     * The key is spelled "mdd_gird" both in the field name and in the JSON lookup. Renaming the
     * field must leave the lookup string unchanged.
     */
    private List<HomeContent> mdd_gird;
    private List<HomeContent> mdd_product_recom;

    /**
     * Once cached, later calls return the same list object, so edits to it persist until
     * setMdd_lbt replaces it.
     */
    public List<HomeContent> getMdd_lbt() {
        if (mdd_lbt == null) {
            mdd_lbt = getObjectArray("mdd_lbt", HomeContent.class);
        }
        return mdd_lbt;
    }

    public void setMdd_lbt(List<HomeContent> mdd_lbt) {
        this.mdd_lbt = mdd_lbt;
    }

    public List<HomeContent> getMdd_gird() {
        if (mdd_gird == null) {
            mdd_gird = getObjectArray("mdd_gird", HomeContent.class);
        }
        return mdd_gird;
    }

    public void setMdd_gird(List<HomeContent> mdd_gird) {
        this.mdd_gird = mdd_gird;
    }

    public List<HomeContent> getMdd_product_recom() {
        if (mdd_product_recom == null) {
            mdd_product_recom = getObjectArray("mdd_product_recom", HomeContent.class);
        }
        return mdd_product_recom;
    }

    public void setMdd_product_recom(List<HomeContent> mdd_product_recom) {
        this.mdd_product_recom = mdd_product_recom;
    }
}
