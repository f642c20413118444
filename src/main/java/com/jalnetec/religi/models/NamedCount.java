/*
 * Holds a name paired with a count, set together through the constructor and read back through
 * getters.
 */
package com.jalnetec.religi.models;

public class NamedCount {
    private String name;
    private int count;

    public NamedCount()
    {

    }
    public NamedCount(String name, int count)
    {
        this.name = name;
        this.count = count;
    }
    public String getName()
    {
        return name;
    }
    public int getCount()
    {
        return count;
    }
}
