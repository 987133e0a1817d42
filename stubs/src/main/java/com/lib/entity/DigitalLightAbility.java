// Stand-in for the maker's SDK entity (com.lib.entity): the digital (white) light ability config of a
// channel, by config name.
package com.lib.entity;

public class DigitalLightAbility {
    public final String name;

    public DigitalLightAbility(String name) {
        this.name = name;
    }
}
