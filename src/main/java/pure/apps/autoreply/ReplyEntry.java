/*
 * Plain holder for one stored reply: an id, a title, a long time value and a message, with
 * constructors that each fill a different subset of these fields and leave the rest null or zero.
 */
package pure.apps.autoreply;

class ReplyEntry {
    public Integer id;
    public String title;
    public long time;
    public String message;

    public ReplyEntry(Integer id, String title, long time) {
        super();
        this.id = id;
        this.title = title;
        this.time = time;
    }
    public ReplyEntry( String title, long time) {
        super();
        this.title = title;
        this.time = time;
    }
    public ReplyEntry(Integer id,String title, long time,String msg) {
        super();
        this.title = title;
        this.time = time;
        this.message  = msg;
        this.id = id;
    }
    /**
     * Sets only id and message, as TF does when saving an edited reply.
     */
    public ReplyEntry(Integer id,String msg) {
        super();
        this.id = id;
        this.message  = msg;

    }
}
