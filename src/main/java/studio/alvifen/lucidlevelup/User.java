/*
 * Holds one dream entry: its text, title, tags, a date string, a lucid flag stored as a String,
 * four integer ratings, an id and a numeric date. Values are set either through the full
 * constructor or through the setters, and are read back through the getters.
 */
package studio.alvifen.lucidlevelup;

public class User {

    private String dream;
    private String dateTime;
    private String lucidBool;
    private String tags;
    private String title;
    private int id;
    private int clarity;
    private int awareness;
    private int control;
    private int technique;
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * through its getter and setter.
     */
    public int dateInMilli;

    /**
     * The no-argument constructor leaves every String null and every int 0 until the setters are
     * called.
     */
    public User() {
    }

    /**
     * The parameter order differs from the field order: id comes first, the four ratings sit
     * between lucidBool and tags, and dateInMilli comes last. Callers must pass arguments in
     * exactly this order.
     */
    public User(int id, String dream, String dateTime, String lucidBool, int clarity, int awareness, int control, int technique, String tags, String title, int dateInMilli) {
        this.dream = dream;
        this.dateTime = dateTime;
        this.id = id;

        this.lucidBool = lucidBool;
        this.clarity = clarity;
        this.awareness = awareness;
        this.control = control;
        this.technique = technique;
        this.tags = tags;
        this.title = title;

        this.dateInMilli = dateInMilli;
    }

    //Getters and setters
    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDream() {
        return dream;
    }

    public void setDream(String dream) {
        this.dream = dream;
    }

    public String getDateTime(){
        return dateTime;
    }

    public void setDateTime(String dateTime){
        this.dateTime = dateTime;
    }

    public String getLucidBool() {
        return lucidBool;
    }

    public void setLucidBool(String lucidBool) {
        this.lucidBool = lucidBool;
    }

    public int getClarity() {
        return clarity;
    }

    public void setClarity(int clarity) {
        this.clarity = clarity;
    }

    public int getAwareness() {
        return awareness;
    }

    public void setAwareness(int awareness) {
        this.awareness = awareness;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getTechnique() {
        return technique;
    }

    public void setTechnique(int technique) {
        this.technique = technique;
    }

    public int getDateInMilli() {
        return dateInMilli;
    }

    public void setDateInMilli(int dateInMilli) {
        this.dateInMilli = dateInMilli;
    }
}
