/*
 * Holds one poem record: its names, text, media flags and links, search fields and book. Every
 * field has an empty-string, zero or false default except the book, which stays null until set.
 * Instances sort by name in Turkish order through compareTo. Being Serializable lets a whole Poem
 * travel as an Intent extra, as SliderActions does when it opens a poem.
 */
package com.evmetec.safahat.helpers;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class Poem implements Comparable<Poem>,Serializable{
        private String id = "";
        private String name = "";
        private String soundName = "";
        private String videoUrl = "";
        private int type = 0;
        private String content = "";
        /**
         * searchCount and searchContent are only stored and returned here; nothing in this class
         * fills them.
         */
        private int searchCount = 0;
        private String searchContent = "";
        /**
         * The media flags are kept apart from the URLs: setting videoUrl does not turn isHaveVideo
         * on, so a caller must set both.
         */
        private boolean isHaveVideo = false;
        private boolean isHaveSound = false;
        private boolean isLocalFile = false;
        private String localFileUrl = "";
        private String book;


        @Override
        public int compareTo(Poem another) {
            // A new Turkish Collator is fetched on each comparison. Its rules place letters such
            // as ç, ğ, ö, ş and ü next to their base letters. Plain char comparison would instead
            // put them after z.
            Collator trCollator = Collator.getInstance(new Locale("tr", "TR"));
            return trCollator.compare(this.getName(), another.getName());
        }

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getSoundName() {
            return soundName;
        }
        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public boolean isHaveVideo() {
            return isHaveVideo;
        }
        public void setHaveVideo(boolean isHaveVideo) {
            this.isHaveVideo = isHaveVideo;
        }
        public boolean isHaveSound() {
            return isHaveSound;
        }
        public void setHaveSound(boolean isHaveSound) {
            this.isHaveSound = isHaveSound;
        }
        public String getVideoUrl() {
            return videoUrl;
        }
        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
        public boolean isLocalFile() {
            return isLocalFile;
        }
        public void setLocalFile(boolean isLocalFile) {
            this.isLocalFile = isLocalFile;
        }
        public String getLocalFileUrl() {
            return localFileUrl;
        }
        public void setLocalFileUrl(String localFileUrl) {
            this.localFileUrl = localFileUrl;
        }
        /**
         * Built fresh from soundName on each call. A soundName of "abc" gives the Vocalization
         * path ending in "abc.mp3", and the default empty name gives one ending in "/.mp3".
         */
        public String getSoundUrl() {
            return "http://resources.content.example/Vocalization/"+this.getSoundName()+".mp3";
        }
        public int getSearchCount() {
            return searchCount;
        }
        public void setSearchCount(int searchCount) {
            this.searchCount = searchCount;
        }
        public String getSearchContent() {
            return searchContent;
        }
        public void setSearchContent(String searchContent) {
            this.searchContent = searchContent;
        }
        public String getBook() {
            return book;
        }
        public void setBook(String book) {
            this.book = book;
        }
    }
