/*
 * Turns Arabic text into presentation-form characters so letters appear joined. shapeText splits
 * on newlines and shapeLine splits each line on single whitespace characters. shapeWord then
 * builds a list of ArabicGlyph objects, copies from glyphTable or formless glyphs for unknown
 * characters, runs the recursive shapeFrom over it and reads each currentForm back as a char.
 * shapeFrom walks left to right: it drops zero-width characters, merges lam plus alef and a
 * lam-lam-heh run into single glyphs, and sets each letter's form from its left neighbour.
 * shapeUnlessDisabled skips all of this when Constants.shapingDisabled is set.
 */
package com.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ArabicShaper {

    private static final List<Integer> zeroWidthChars = new ArrayList<Integer>();
    static{
        zeroWidthChars.add(0x200C);
    }

    private static final List<Integer> diacritics = new ArrayList<Integer>();
    static{
        diacritics.add(0x64B);
        diacritics.add(0x64C);
        diacritics.add(0x64D);
        diacritics.add(0x64E);
        diacritics.add(0x64F);
        diacritics.add(0x650);
        diacritics.add(0x651);
        diacritics.add(0x652);
    }

    /**
     * Holds glyph templates keyed by base code point; shapeWord copies them because shaping writes
     * currentForm, so the templates themselves are never changed.
     */
    private static final Map<Integer,ArabicGlyph> glyphTable = new Hashtable<Integer, ArabicGlyph>();

    static{
        glyphTable.put(0x0621, new ArabicGlyph(0x0621, 0xFE80, 0xFE80, 0xFE80, 0xFE80, 2));
        glyphTable.put(0x0622, new ArabicGlyph(0x0622, 0xFE81, 0xFE81, 0xFE82, 0xFE82, 2));
        glyphTable.put(0x0623, new ArabicGlyph(0x0623, 0xFE83, 0xFE83, 0xFE84, 0xFE84, 2));
        glyphTable.put(0x0624, new ArabicGlyph(0x0624, 0xFE85, 0xFE85, 0xFE86, 0xFE86, 2));
        glyphTable.put(0x0625, new ArabicGlyph(0x0625, 0xFE87, 0xFE87, 0xFE88, 0xFE88, 2));
        glyphTable.put(0x0626, new ArabicGlyph(0x0626, 0xFE89, 0xFE8B, 0xFE8C, 0xFE8A, 4));
        glyphTable.put(0x0627, new ArabicGlyph(0x0627, 0xFE8D, 0xFE8D, 0xFE8E, 0xFE8E, 2));
        glyphTable.put(0x0628, new ArabicGlyph(0x0628, 0xFE8F, 0xFE91, 0xFE92, 0xFE90, 4));
        glyphTable.put(0x0629, new ArabicGlyph(0x0629, 0xFE93, 0xFE93, 0xFE94, 0xFE94, 2));
        glyphTable.put(0x062A, new ArabicGlyph(0x062A, 0xFE95, 0xFE97, 0xFE98, 0xFE96, 4));
        glyphTable.put(0x062B, new ArabicGlyph(0x062B, 0xFE99, 0xFE9B, 0xFE9C, 0xFE9A, 4));
        glyphTable.put(0x062C, new ArabicGlyph(0x062C, 0xFE9D, 0xFE9F, 0xFEA0, 0xFE9E, 4));
        glyphTable.put(0x062D, new ArabicGlyph(0x062D, 0xFEA1, 0xFEA3, 0xFEA4, 0xFEA2, 4));
        glyphTable.put(0x062E, new ArabicGlyph(0x062E, 0xFEA5, 0xFEA7, 0xFEA8, 0xFEA6, 4));
        glyphTable.put(0x062F, new ArabicGlyph(0x062F, 0xFEA9, 0xFEA9, 0xFEAA, 0xFEAA, 2));
        glyphTable.put(0x0630, new ArabicGlyph(0x0630, 0xFEAB, 0xFEAB, 0xFEAC, 0xFEAC, 2));
        glyphTable.put(0x0631, new ArabicGlyph(0x0631, 0xFEAD, 0xFEAD, 0xFEAE, 0xFEAE, 2));
        glyphTable.put(0x0632, new ArabicGlyph(0x0632, 0xFEAF, 0xFEAF, 0xFEB0, 0xFEB0, 2));
        glyphTable.put(0x0633, new ArabicGlyph(0x0633, 0xFEB1, 0xFEB3, 0xFEB4, 0xFEB2, 4));
        glyphTable.put(0x0634, new ArabicGlyph(0x0634, 0xFEB5, 0xFEB7, 0xFEB8, 0xFEB6, 4));
        glyphTable.put(0x0635, new ArabicGlyph(0x0635, 0xFEB9, 0xFEBB, 0xFEBC, 0xFEBA, 4));
        glyphTable.put(0x0636, new ArabicGlyph(0x0636, 0xFEBD, 0xFEBF, 0xFEC0, 0xFEBE, 4));
        glyphTable.put(0x0637, new ArabicGlyph(0x0637, 0xFEC1, 0xFEC3, 0xFEC4, 0xFEC2, 4));
        glyphTable.put(0x0638, new ArabicGlyph(0x0638, 0xFEC5, 0xFEC7, 0xFEC8, 0xFEC6, 4));
        glyphTable.put(0x0639, new ArabicGlyph(0x0639, 0xFEC9, 0xFECB, 0xFECC, 0xFECA, 4));
        glyphTable.put(0x063A, new ArabicGlyph(0x063A, 0xFECD, 0xFECF, 0xFED0, 0xFECE, 4));
        glyphTable.put(0x0640, new ArabicGlyph(0x0640, 0x0640, 0x0640, 0x0640, 0x0640, 4));
        glyphTable.put(0x0641, new ArabicGlyph(0x0641, 0xFED1, 0xFED3, 0xFED4, 0xFED2, 4));
        glyphTable.put(0x0642, new ArabicGlyph(0x0642, 0xFED5, 0xFED7, 0xFED8, 0xFED6, 4));
        glyphTable.put(0x0643, new ArabicGlyph(0x0643, 0xFED9, 0xFEDB, 0xFEDC, 0xFEDA, 4));
        glyphTable.put(0x0644, new ArabicGlyph(0x0644, 0xFEDD, 0xFEDF, 0xFEE0, 0xFEDE, 4));
        glyphTable.put(0x0645, new ArabicGlyph(0x0645, 0xFEE1, 0xFEE3, 0xFEE4, 0xFEE2, 4));
        glyphTable.put(0x0646, new ArabicGlyph(0x0646, 0xFEE5, 0xFEE7, 0xFEE8, 0xFEE6, 4));
        glyphTable.put(0x0647, new ArabicGlyph(0x0647, 0xFEE9, 0xFEEB, 0xFEEC, 0xFEEA, 4));
        glyphTable.put(0x0648, new ArabicGlyph(0x0648, 0xFEED, 0xFEED, 0xFEEE, 0xFEEE, 2));
        glyphTable.put(0x0649, new ArabicGlyph(0x0649, 0xFEF1, 0xFEF3, 0xFEF4, 0xFEF2, 4));
        glyphTable.put(0x064A, new ArabicGlyph(0x064A, 0xFEF1, 0xFEF3, 0xFEF4, 0xFEF2, 4));

        //Misc forms
        //pc
        glyphTable.put(0x067E, new ArabicGlyph(0x067E, 0xFB56, 0xFB58, 0xFB59, 0xFB57, 4));
        //k
        glyphTable.put(0x06A9, new ArabicGlyph(0x06A9, 0xFB8E, 0xFB90, 0xFB91, 0xFB8F, 3));
        //zh
        glyphTable.put(0x0698, new ArabicGlyph(0x0698, 0xFB8A, 0xFB8A, 0xFB8B, 0xFB8B, 2));
        //ch
        glyphTable.put(0x0686, new ArabicGlyph(0x0686, 0xFB7A, 0xFB7C, 0xFB7D, 0xFB7B, 4));
        //gaaf
        glyphTable.put(0x06AF, new ArabicGlyph(0x06AF, 0xFB92, 0xFB94, 0xFB95, 0xFB93, 4));
        //yeh
        glyphTable.put(0x06CC, new ArabicGlyph(0x06CC, 0xFEEF, 0xFEF3, 0xFEF4, 0xFEF0, 4));

    }

    /**
     * One character being shaped: its code point, its four form slots in constructor order
     * isolated, final, initial, medial, its joining type and, in currentForm, the form chosen so
     * far.
     */
    public static class ArabicGlyph implements Cloneable{
        public static int alefMadda = 1570;
        public static int alefHamzaAbove = 1571;
        public static int alefHamzaBelow = 1573;
        public static int alef = 1575;
        public static int lam = 1604;

        int currentForm;
        int codePoint;
        int isolatedForm;
        int finalForm;
        int initialForm;
        int medialForm;
        int joiningType;
        boolean hasForms = false;

        /**
         * A glyph with no forms prints as its own code point and is passed over by the form logic
         * in shapeFrom; ligature results are built this way too.
         */
        public ArabicGlyph(int codePoint){
            this.codePoint = codePoint;
            this.currentForm = codePoint;
            this.hasForms = false;
        }

        public ArabicGlyph(int codePoint, int isolatedForm, int finalForm, int initialForm, int medialForm, int joiningType){
            this.codePoint = codePoint;
            this.isolatedForm = isolatedForm;
            this.finalForm = finalForm;
            this.initialForm = initialForm;
            this.medialForm = medialForm;
            this.joiningType = joiningType;
            this.hasForms = true;
        }

        /**
         * Moves a left neighbour on once a joining letter follows it: 0 becomes the isolated slot,
         * isolated becomes the final slot and medial becomes the initial slot, while a final or
         * initial slot stays as it is.
         */
        private void advanceForm() {
            if(this.currentForm == 0x0000)
                this.currentForm = this.isolatedForm;
            else if(this.currentForm == this.isolatedForm)
                this.currentForm = this.finalForm;
            else if(this.currentForm == this.medialForm)
                this.currentForm = this.initialForm;
        }

        /**
         * Called on a lam that precedes an alef. For each of the four alef kinds it picks one of
         * two code points, depending on whether the lam is in its final or isolated slot, and the
         * result has no forms. Any other code point returns this lam unchanged.
         */
        ArabicGlyph ligatureWith(int nextCodePoint) {
            boolean finalOrIsolated = this.isFinalOrIsolated();
            if(nextCodePoint == ArabicGlyph.alefMadda)
                return new ArabicGlyph(finalOrIsolated?0xFEF5:0xFEF6);
            if(nextCodePoint == ArabicGlyph.alefHamzaBelow)
                return new ArabicGlyph(finalOrIsolated?0xFEF9:0xFEFA);
            if(nextCodePoint == ArabicGlyph.alefHamzaAbove)
                return new ArabicGlyph(finalOrIsolated?0xFEF7:0xFEF8);
            if(nextCodePoint == ArabicGlyph.alef)
                return new ArabicGlyph(finalOrIsolated?0xFEFB:0xFEFC);
            return this;
        }

        public boolean isHeh() {
            return this.codePoint == 0x647;
        }

        public boolean isFinalOrIsolated() {
            return this.currentForm == this.finalForm || this.currentForm == this.isolatedForm;
        }

        /**
         * Only joining type 2 counts: after such a letter the next letter takes its isolated slot
         * rather than medial, while the values 3 and 4 in the table are treated alike.
         */
        public boolean isRightJoining() {
            return this.joiningType == 2;
        }

        @Override
        public Object clone(){
            return this.copy();
        }

        boolean isLam(){
            return this.codePoint == lam;
        }

        boolean isAlef(){
            return this.codePoint == alef
                    || this.codePoint == alefHamzaBelow
                    || this.codePoint == alefHamzaAbove
                    || this.codePoint == alefMadda;
        }

        /**
         * Builds a fresh glyph from the form slots only, so currentForm is not carried over and
         * stays 0 until shapeFrom sets it.
         */
        public ArabicGlyph copy() {
            ArabicGlyph other = new ArabicGlyph(codePoint, isolatedForm, finalForm, initialForm, medialForm, joiningType);
            return other;
        }

        @Override
        public String toString() {
            return "" + (char) this.currentForm;
        }
    }

    /**
     * Null gives null. Every line gets a newline appended, so "a" comes back as the shaped "a"
     * plus a space and a newline; split also drops trailing empty lines, so "a\n\n" gives the same
     * result.
     */
    public static String shapeText(String txt){
        if(txt != null) {
            StringBuffer toReturn = new StringBuffer();
            String[] lines = txt.split("\n");
            for (int i = 0; i < lines.length; i++) {
                toReturn.append(ArabicShaper.shapeLine(lines[i]));
                toReturn.append("\n");
            }
            return toReturn.toString();
        }else{
            return null;
        }
    }

    /**
     * Index 0 only drops leading zero-width characters and sets the first letter to its isolated
     * slot. Each later index compares prev, current and next, each moved past diacritics. It
     * recurses with start+1, or with start unchanged after a removal so the element that shifted
     * into place is shaped. The recursion is one level deeper per glyph.
     */
    private static void shapeFrom(int start, List<ArabicGlyph> txt){
        if(txt == null || txt.size() == 0)
            return;

        if(start == 0){
            if(zeroWidthChars.contains(txt.get(start).codePoint)){
                txt.remove(start);
                shapeFrom(start, txt);
                return;
            }

            if(txt.get(start).hasForms)
                txt.get(start).currentForm = txt.get(start).isolatedForm;
            shapeFrom(start +1, txt);
            return;
        }
        if(start >= txt.size())
            return;

        ArabicGlyph prev = txt.get(start -1);
        int looker = start -1;
        // Steps back past diacritics so a vowel mark between two letters does not break their
        // joining; if only diacritics lie before, prev ends at index 0.
        while(looker >= 0 && ArabicShaper.diacritics.contains(prev.codePoint)){
            prev = txt.get(looker);
            looker = looker -1;
        }
        ArabicGlyph current = txt.get(start);
        looker = start;
        while(looker < txt.size() && ArabicShaper.diacritics.contains(current.codePoint)){
            current = txt.get(looker);
            looker = looker +1;
        }
        ArabicGlyph next = null;
        if(start +1 < txt.size())
            next = txt.get(start +1);
        looker = start +1;
        while(next != null && looker < txt.size() && ArabicShaper.diacritics.contains(next.codePoint)){
            next = txt.get(looker);
            looker = looker +1;
        }

        if(zeroWidthChars.contains(current.codePoint)){
            txt.remove(start);
            shapeFrom(start, txt);
        }else if(current.isAlef() && prev.isLam()){
            txt.set(start -1, prev.ligatureWith(current.codePoint));
            txt.remove(current);
            shapeFrom(start, txt);
        }else if(next != null && prev.isLam() && prev.isFinalOrIsolated() && current.isLam() && next.isHeh()){
            txt.set(start -1, new ArabicGlyph(0xFDF2));
            txt.remove(next);
            txt.remove(current);
            shapeFrom(start, txt);
        }else if(!current.hasForms){
            shapeFrom(start +1, txt);
        }else if(!prev.hasForms){
            current.currentForm = current.isolatedForm;
            shapeFrom(start +1, txt);
        }else{
            // With three two-way letters, index 0 is isolated. At index 1 the first advances to
            // its final slot and the second takes medial, and at index 2 the second advances to
            // initial and the third takes medial. After a type 2 letter, the next takes isolated
            // instead.
            prev.advanceForm();
            current.currentForm = prev.isRightJoining()?current.isolatedForm:current.medialForm;
            try{
                shapeFrom(start +1, txt);
            }
            catch(Throwable th){
                throw th;
            }
        }
    }

    /**
     * Returns the input itself, null included, when Constants.shapingDisabled is set; otherwise it
     * returns the shapeText result with its added newline.
     */
    public static String shapeUnlessDisabled(String input){
        if(Constants.shapingDisabled)
            return input;
        return ArabicShaper.shapeText(input);
    }

    /**
     * Splits on each single whitespace character, so two spaces give an empty token and come back
     * as two spaces, and a tab comes back as a space; every word, the last included, is followed
     * by one space.
     */
    private static Object shapeLine(String line){
        String[] tokens = null;
        if(line != null)
            tokens = line.split("\\s");
        else
            tokens = new String[0];

        StringBuilder builder = new StringBuilder("");
        for (String token : tokens) {
            builder.append(ArabicShaper.shapeWord(token));
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Works per char, so a character beyond the Basic Multilingual Plane is handled as two
     * formless halves that pass through unchanged; an empty word gives an empty string.
     */
    private static String shapeWord(String word){
        char[] array = word.toCharArray();
        List<ArabicGlyph> toShape = new ArrayList<ArabicGlyph>();
        for (char c : array) {
            ArabicGlyph glyph = ArabicShaper.glyphTable.get(Integer.valueOf(c));
            if(glyph == null)
                toShape.add(new ArabicGlyph(c));
            else
                toShape.add(glyph.copy());
        }
        ArabicShaper.shapeFrom(0, toShape);
        char[] shaped = new char[toShape.size()];
        for (int i = 0; i < toShape.size(); i++) {
            shaped[i] = (char) toShape.get(i).currentForm;
        }
        word = new String(shaped);
        return word;
    }


}
