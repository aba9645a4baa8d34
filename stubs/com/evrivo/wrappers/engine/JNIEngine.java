// Stand-in for the native dictionary engine (com.evrivo.wrappers.engine.JNIEngine): reads a base in
// the sample text format (see stubs/base/oxford_en_ar_words.sdc) and does the lookups and searches on it.
package com.evrivo.wrappers.engine;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.evrivo.core.SDCExeption;
import com.evrivo.jni.engine.Native;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Lists: 0..n-1 are the headword indexes of the n directions, n..2n-1 their search results, and
 * 2n the help list when the base has help entries.
 */
public class JNIEngine implements IEngine {

    private final List<String[]> directions = new ArrayList<String[]>();
    private final List<String[][]> articles = new ArrayList<String[][]>();
    private final List<Integer> entryDirections = new ArrayList<Integer>();
    private final List<Integer> helpEntries = new ArrayList<Integer>();
    private final List<String> keys = new ArrayList<String>();
    private final List<Set<String>> tokens = new ArrayList<Set<String>>();
    private final List<String> imageNames = new ArrayList<String>();
    private final List<byte[]> images = new ArrayList<byte[]>();
    private int[][] lists = new int[0][];
    private Handler handler;
    private volatile boolean stopped;
    private int registrationLevel;
    private boolean ownSound;

    @Override
    public synchronized void open(String path, String name, String tempPath, long offset) throws SDCExeption {
        File file = offset > 0 ? new File(path) : new File(path, name + ".sdc");
        String text;
        try {
            InputStream in = new FileInputStream(file);
            try {
                in.skip(offset);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                text = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SDCExeption(SDCExeption.SDCError.SDC_READ_ERROR);
        }
        close();
        List<String[]> entryBlocks = null;
        boolean help = false;
        for (String line : text.split("\r?\n")) {
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            String[] f = line.split("\t");
            if (f[0].equals("DIRECTION") && f.length >= 4) {
                directions.add(new String[]{f[1], f[2], f[3]});
                help = false;
            } else if (f[0].equals("SOUND")) {
                ownSound = true;
            } else if (f[0].equals("HELP") && !directions.isEmpty()) {
                help = true;
            } else if (f[0].equals("ENTRY") && f.length >= 2 && !directions.isEmpty()) {
                finishEntry(entryBlocks);
                entryBlocks = new ArrayList<String[]>();
                entryBlocks.add(new String[]{"headword", f[1], null});
                entryBlocks.add(new String[]{"pos", f.length > 2 ? f[2] : "", null});
                entryDirections.add(directions.size() - 1);
                if (help)
                    helpEntries.add(entryDirections.size() - 1);
            } else if (f[0].equals("PICTURE") && f.length >= 3) {
                imageNames.add(f[1]);
                images.add(Base64.decode(f[2], Base64.DEFAULT));
            } else if (f[0].equals("FORMS")) {
                // Inflected forms are the morphology's part of the base.
            } else if (Character.isLowerCase(f[0].charAt(0)) && f.length >= 2 && entryBlocks != null) {
                entryBlocks.add(new String[]{f[0], f[1], f.length > 2 ? f[2] : null});
            } else {
                close();
                throw new SDCExeption(SDCExeption.SDCError.SDC_FORMAT_ERROR);
            }
        }
        finishEntry(entryBlocks);
        if (articles.isEmpty()) {
            close();
            throw new SDCExeption(SDCExeption.SDCError.SDC_FORMAT_ERROR);
        }
        int n = directions.size();
        lists = new int[helpEntries.isEmpty() ? 2 * n : 2 * n + 1][];
        if (!helpEntries.isEmpty())
            lists[2 * n] = sortByKey(new ArrayList<Integer>(helpEntries));
        for (int d = 0; d < n; d++) {
            List<Integer> index = new ArrayList<Integer>();
            for (int e = 0; e < articles.size(); e++)
                if (entryDirections.get(e) == d && !helpEntries.contains(e))
                    index.add(e);
            lists[d] = sortByKey(index);
            lists[n + d] = new int[0];
        }
    }

    private void finishEntry(List<String[]> blocks) {
        if (blocks == null)
            return;
        articles.add(blocks.toArray(new String[blocks.size()][]));
        keys.add(key(blocks.get(0)[1]));
        Set<String> words = new HashSet<String>();
        for (String[] block : blocks)
            if (block[1] != null)
                words.addAll(Arrays.asList(key(block[1]).split("[^\\p{L}\\p{N}]+")));
        tokens.add(words);
    }

    private int[] sortByKey(List<Integer> entries) {
        Collections.sort(entries, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int c = keys.get(a).compareTo(keys.get(b));
                return c != 0 ? c : a - b;
            }
        });
        int[] result = new int[entries.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = entries.get(i);
        return result;
    }

    /**
     * Dictionary order key: lower case without diacritics, hamza seats and tatweel, so "Apple"
     * sorts with "apple" and "أكل" with "اكل".
     */
    static String key(String word) {
        String s = Normalizer.normalize(word.trim().toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return s.replaceAll("[\\p{M}\u0640]", "").replace('\u0649', '\u064A');
    }

    @Override
    public synchronized void close() {
        directions.clear();
        articles.clear();
        entryDirections.clear();
        helpEntries.clear();
        keys.clear();
        tokens.clear();
        imageNames.clear();
        images.clear();
        lists = new int[0][];
        ownSound = false;
    }

    @Override
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public synchronized Handler getHandler() {
        return handler;
    }

    @Override
    public synchronized int getDirectionCount() {
        return directions.size();
    }

    @Override
    public synchronized String getSourceLanguage(int direction) {
        return directions.get(direction)[0];
    }

    @Override
    public synchronized String getTargetLanguage(int direction) {
        return directions.get(direction)[1];
    }

    @Override
    public synchronized String getDirectionTitle(int direction) {
        return directions.get(direction)[2];
    }

    @Override
    public synchronized int getListCount() {
        return lists.length;
    }

    @Override
    public synchronized eWordListType getListType(int list) {
        return list < directions.size() ? eWordListType.eWordListType_Dictionary
                : list < 2 * directions.size() ? eWordListType.eWordListType_RegularSearch
                : eWordListType.eWordListType_Help;
    }

    @Override
    public synchronized int getListDirection(int list) {
        return list % Math.max(1, directions.size());
    }

    @Override
    public synchronized int getIndexList(int direction) {
        return direction;
    }

    @Override
    public synchronized int getResultList(int direction) {
        return directions.size() + direction;
    }

    private boolean validList(int list) {
        return list >= 0 && list < lists.length;
    }

    @Override
    public synchronized int getWordCount(int list) {
        return validList(list) ? lists[list].length : 0;
    }

    @Override
    public synchronized int getEntry(int list, int index) {
        return validList(list) && index >= 0 && index < lists[list].length ? lists[list][index] : -1;
    }

    @Override
    public synchronized String getHeadword(int entry) {
        return articles.get(entry)[0][1];
    }

    @Override
    public synchronized String getPartOfSpeech(int entry) {
        return articles.get(entry)[1][1];
    }

    @Override
    public synchronized int getEntryDirection(int entry) {
        return entryDirections.get(entry);
    }

    /**
     * First index whose key is not less than the key: a binary search on an index list, a scan on
     * a result list (fuzzy results are not in dictionary order).
     */
    private int lowerBound(int list, String key) {
        int low = 0, high = lists[list].length;
        if (getListType(list) != eWordListType.eWordListType_Dictionary) {
            while (low < high && keys.get(lists[list][low]).compareTo(key) < 0)
                low++;
            return low;
        }
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (keys.get(lists[list][mid]).compareTo(key) < 0)
                low = mid + 1;
            else
                high = mid;
        }
        return low;
    }

    @Override
    public synchronized int findNearest(int list, String text) {
        if (!validList(list) || lists[list].length == 0 || text == null)
            return -1;
        return Math.min(lowerBound(list, key(text)), lists[list].length - 1);
    }

    @Override
    public synchronized int findExact(int list, String word) {
        if (!validList(list) || word == null)
            return -1;
        String key = key(word);
        if (getListType(list) == eWordListType.eWordListType_Dictionary) {
            int i = lowerBound(list, key);
            return i < lists[list].length && keys.get(lists[list][i]).equals(key) ? i : -1;
        }
        for (int i = 0; i < lists[list].length; i++)
            if (keys.get(lists[list][i]).equals(key))
                return i;
        return -1;
    }

    @Override
    public synchronized int indexOfEntry(int list, int entry) {
        for (int i = 0; validList(list) && i < lists[list].length; i++)
            if (lists[list][i] == entry)
                return i;
        return -1;
    }

    @Override
    public synchronized int search(int list, int kind, String query, boolean notify) {
        if (!validList(list) || query == null || query.trim().length() == 0)
            return -1;
        stopped = false;
        int direction = getListDirection(list);
        int[] index = lists[getIndexList(direction)];
        List<Integer> found = new ArrayList<Integer>();
        final List<Integer> distances = new ArrayList<Integer>();
        String[] alternatives = query.split("\\|");
        for (int i = 0; i < index.length && !stopped; i++) {
            int best = Integer.MAX_VALUE;
            for (String alternative : alternatives)
                if (alternative.trim().length() > 0)
                    best = Math.min(best, distance(kind, index[i], key(alternative)));
            if (best != Integer.MAX_VALUE) {
                found.add(index[i]);
                distances.add(best);
            }
        }
        // Fuzzy and spelling results come nearest first; every sort keeps dictionary order within a
        // distance.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < found.size(); i++)
            order.add(i);
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return distances.get(a) != distances.get(b).intValue() ? distances.get(a) - distances.get(b) : a - b;
            }
        });
        int[] results = new int[order.size()];
        for (int i = 0; i < results.length; i++)
            results[i] = found.get(order.get(i));
        lists[getResultList(direction)] = results;
        if (notify && handler != null) {
            for (int i = 0; i < results.length; i++)
                Message.obtain(handler, 4, i, 0).sendToTarget();
            Message.obtain(handler, 5, 0, 0).sendToTarget();
        }
        return 0;
    }

    /**
     * How far an entry is from the query for a search kind; MAX_VALUE when it does not match.
     */
    private int distance(int kind, int entry, String query) {
        String word = keys.get(entry);
        switch (kind) {
            case SEARCH_WILDCARD: {
                StringBuilder regex = new StringBuilder();
                for (String part : query.split("(?<=[*?])|(?=[*?])"))
                    regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
                return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(word).matches() ? 0 : Integer.MAX_VALUE;
            }
            case SEARCH_FUZZY: {
                int d = editDistance(word, query, false);
                return d <= Math.max(1, query.length() / 3) ? d : Integer.MAX_VALUE;
            }
            case SEARCH_SPELLING: {
                int d = editDistance(word, query, true);
                return d <= 2 ? d : Integer.MAX_VALUE;
            }
            case SEARCH_ANAGRAM:
                return Arrays.equals(letters(word), letters(query)) ? 0 : Integer.MAX_VALUE;
            case SEARCH_FULL_TEXT: {
                for (String token : query.split("[^\\p{L}\\p{N}]+"))
                    if (token.length() > 0 && !tokens.get(entry).contains(token))
                        return Integer.MAX_VALUE;
                return 0;
            }
            default:
                return Integer.MAX_VALUE;
        }
    }

    private static char[] letters(String s) {
        char[] chars = s.replaceAll("[^\\p{L}\\p{N}]", "").toCharArray();
        Arrays.sort(chars);
        return chars;
    }

    /**
     * Levenshtein distance; with transpositions, adjacent swaps count as one edit (spelling).
     */
    private static int editDistance(String a, String b, boolean transpositions) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++)
            d[i][0] = i;
        for (int j = 0; j <= b.length(); j++)
            d[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (transpositions && i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
            }
        }
        return d[a.length()][b.length()];
    }

    @Override
    public synchronized void resetResults(int list) {
        if (validList(list))
            lists[getResultList(getListDirection(list))] = new int[0];
    }

    @Override
    public void stopSearch() {
        stopped = true;
    }

    @Override
    public synchronized String[][] getArticle(int entry) {
        String[][] article = articles.get(entry);
        String[][] copy = new String[article.length][];
        for (int i = 0; i < article.length; i++)
            copy[i] = article[i].clone();
        return copy;
    }

    @Override
    public synchronized boolean hasSound(int direction) {
        return ownSound;
    }

    @Override
    public synchronized int getImageId(String name) {
        return imageNames.indexOf(name);
    }

    @Override
    public synchronized byte[] getImage(int imageId) {
        return imageId >= 0 && imageId < images.size() ? images.get(imageId).clone() : null;
    }

    @Override
    public synchronized void setRegistrationLevel(int level) {
        registrationLevel = level;
    }

    /**
     * Registration needs a correct serial, which the engine never accepts.
     */
    @Override
    public boolean register(String key) {
        return key != null && Native.isSerialCorrect(key);
    }

    /**
     * Kind of an engine word list: a direction's headword index, a search result list, a list the
     * index does not show, or the help list.
     */
    public enum eWordListType {
        eWordListType_Dictionary,
        eWordListType_RegularSearch,
        eWordListType_Hidden,
        eWordListType_Help
    }
}
