/*
 * Stores one company's name with a map from skill name to level; setting a name again replaces its
 * level, and unset names read as zero.
 */
package com.galrolin.gearcityuserinterface.data;

import java.util.HashMap;
import java.util.Map;

public class ResearchAndDevelopmentData {
    private final String companyName;
    private final Map<String, Float> skills = new HashMap<>();

    public ResearchAndDevelopmentData(String name){
        this.companyName = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setSkill(String name, Float skillLevel) {
        this.skills.put(name, skillLevel);
    }

    public Float getSkill(String name) {
        // A skill explicitly set to null still returns null, since containsKey is true for it.
        if (!this.skills.containsKey(name))
            return 0F;
        return this.skills.get(name);
    }
}
