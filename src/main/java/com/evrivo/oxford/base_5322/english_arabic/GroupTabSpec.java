/*
 * Holds one group tab's name and the class to open for it, together with its owning
 * GroupActivityImpl.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class GroupTabSpec {

    String name;

    Class type;

    final GroupActivityImpl impl;

    public GroupTabSpec(GroupActivityImpl impl, String name, Class type) {
        this.impl = impl;
        this.name = name;
        this.type = type;
    }
}
