/*
 * Immutable description of one chapter to play: its book's number and name, how many chapters that
 * book has, and this chapter's number, as BibleActivity builds it for AudioPlayerService.
 */
package tz.co.wadau.bibiliatakatifu.model;

public class Chapter {
    private final int bookNumber;
    private final String bookName;
    private final int totalChapters;
    /**
     * The constructor checks nothing. AudioPlayerServiceTest shows the service refusing chapter 6
     * of a 5-chapter book.
     */
    private final int number;

    public Chapter(int bookNumber, String bookName, int totalChapters, int number) {
        this.bookNumber = bookNumber;
        this.bookName = bookName;
        this.totalChapters = totalChapters;
        this.number = number;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public String getBookName() {
        return bookName;
    }

    public int getTotalChapters() {
        return totalChapters;
    }

    public int getNumber() {
        return number;
    }
}
