/*
 * Mutable holder for a book's name, number and chapter count. getTotalChapters returns whatever
 * setChapters stored, and fields never set stay null or zero.
 */
package tz.co.wadau.bibiliatakatifu.model;

public class Book {
    private String name;
    private int number;
    private int chapters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotalChapters() {
        return chapters;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }
}
