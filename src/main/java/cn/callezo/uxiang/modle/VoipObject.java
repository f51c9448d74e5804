package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class VoipObject extends Base {

    private static final long serialVersionUID = 1L;
    private VoipContent voip_user;

    public VoipObject() {
    }

    public VoipObject(JsonObject obj) {
        super(obj);
    }

    /**
     * The nested "voip_user" object is converted once and cached. setVoip_user replaces it without
     * touching the JSON.
     */
    public VoipContent getVoip_user() {
        if (voip_user == null) {
            voip_user = getObject("voip_user", VoipContent.class);
        }
        return voip_user;
    }

    public void setVoip_user(VoipContent voip_user) {
        this.voip_user = voip_user;
    }

}
