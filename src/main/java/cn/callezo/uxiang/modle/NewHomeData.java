/*
 * Holds four HomeContent lists from the JSON: "index_mdd_recom", "index_lbt", "index_act" and a
 * grid list. Each is built by getObjectArray on first access and then cached. The grid getter
 * reads the key "index_hot_wifi", so its field name and JSON key differ. Setters replace a cached
 * list, and setting null makes the next getter parse again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class NewHomeData extends Base {
    private static final long serialVersionUID = 1L;

    public NewHomeData() {
        super();
    }

    public NewHomeData(JsonObject o) {
        super(o);
    }

    private List<HomeContent> index_mdd_recom;

    public List<HomeContent> getIndex_mdd_recom() {
        if (index_mdd_recom == null) {
            index_mdd_recom = getObjectArray("index_mdd_recom", HomeContent.class);
        }
        return index_mdd_recom;
    }

    public void setIndex_mdd_recom(List<HomeContent> index_mdd_recom) {
        this.index_mdd_recom = index_mdd_recom;
    }

    /**
     * These fields are declared after the first accessor pair. Their placement does not affect the
     * lazy reads.
     */
    private List<HomeContent> index_lbt;
    private List<HomeContent> index_grid;
    private List<HomeContent> index_act;

    public List<HomeContent> getIndex_lbt() {
        if (index_lbt == null) {
            index_lbt = getObjectArray("index_lbt", HomeContent.class);
        }
        return index_lbt;
    }

    public void setIndex_lbt(List<HomeContent> index_lbt) {
        this.index_lbt = index_lbt;
    }

    /**
     * Reads the key "index_hot_wifi", not "index_grid". Renaming either the field or the key must
     * keep this mapping.
     */
    public List<HomeContent> getIndex_grid() {
        if (index_grid == null) {
            index_grid = getObjectArray("index_hot_wifi", HomeContent.class);
        }
        return index_grid;
    }

    public void setIndex_grid(List<HomeContent> index_grid) {
        this.index_grid = index_grid;
    }

    public List<HomeContent> getIndex_act() {
        if (index_act == null) {
            index_act = getObjectArray("index_act", HomeContent.class);
        }
        return index_act;
    }

    public void setIndex_act(List<HomeContent> index_act) {
        this.index_act = index_act;
    }
}
