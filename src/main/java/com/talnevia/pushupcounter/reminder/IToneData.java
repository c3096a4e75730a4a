/*
 * Holds the data for one tone: its id, its title, its URI string and whether it is a system tone
 * or an app tone, all settable after construction.
 */
package com.talnevia.pushupcounter.reminder;

/**
 * Class/Structure to hold Tone data
 *
 */
public class IToneData
{
    private int id;
    private String title;
    private String uriString;
    private boolean mSystem; // denotes the tone is a system tone or app tone

    /**
     * The URI argument comes before the title, the reverse of the order in which the fields are
     * declared.
     */
    public IToneData(int iId, String iUri , String iTitle, boolean isSystem)
    {
        this.id = iId;
        this.title = iTitle;
        this.uriString = iUri;
        this.mSystem = isSystem;
    }

    /**
     * Protected, so only subclasses or code in the same package can reassign the id after
     * construction.
     */
    protected void setId(int iId)
    {
        this.id = iId;
    }
    public final int getId()
    {
        return this.id;
    }
    public final String getUriString()
    {
        return this.uriString;
    }
    public final String getTitle()
    {
        return this.title;
    }
    public final void setUriString(String iUriString)
    {
        this.uriString = iUriString;
    }
    public final void setTitle(String iTitle)
    {
        this.title = iTitle;
    }
    public boolean isSystem() {
        return mSystem;
    }

    public void setSystem(boolean aSystem) {
        this.mSystem = aSystem;
    }
}
