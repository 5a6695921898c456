/*
 * Holds one dream record: an ID, the dream text, a date string, a lucidity flag, four integer
 * ratings, tags, a title and a numeric date, all as public fields with matching getters.
 */
package studio.alvifen.lucidlevelup;

public class Dreams {
    public String dreamID;
    public String dreamContent;
    public String dateAndTime;
    public String lucidityYN;
    public int clarity;
    public int awareness;
    public int control;
    public int technique;
    public String tags;
    public String title;
    public int dateInMilli;

    /**
     * Copies each argument into the field of the same name without checks, so null strings and any
     * int values, including negatives, are stored as given.
     */
    public Dreams (String dreamID, String dreamContent, String dateAndTime, String lucidityYN, int clarity,
                   int awareness, int control, int technique, String tags, String title, int dateInMilli){
        this.dreamID = dreamID;
        this.dreamContent = dreamContent;
        this.dateAndTime = dateAndTime;
        this.lucidityYN = lucidityYN;
        this.clarity = clarity;
        this.awareness = awareness;
        this.control = control;
        this.technique = technique;
        this.tags = tags;
        this.title = title;
        this.dateInMilli = dateInMilli;
    }

    /**
     * Leaves every string field null and every int field zero until callers assign the public
     * fields directly.
     */
    public Dreams (){
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public String getLucidityYN() {
        return lucidityYN;
    }

    public String getTags(){
        return tags;
    }

    public String getTitle(){
        return title;
    }

    public int getClarity() {
        return clarity;
    }

    public int getAwareness() {
        return awareness;
    }

    public int getControl() {
        return control;
    }

    public int getTechnique() {
        return technique;
    }

    /**
     * Nothing here keeps this numeric date in step with the dateAndTime text; each is set on its
     * own.
     */
    public int getDateInMilli(){
        return dateInMilli;
    }

    public String getDreamID() {
        return dreamID;
    }

    public String getDreamContent() {
        return dreamContent;
    }
}
