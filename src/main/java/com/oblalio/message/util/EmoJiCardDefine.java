/*
 * Holds two maps from integer keys to emoji drawable IDs, one read by the small lookups and one by
 * the big ones, both filled once when getInstance first builds the single instance. Each map is
 * built from the same four static drawable arrays, laid out at fixed key ranges, so the two end up
 * with identical contents. Lookups run by key or by drawable ID, and a missing key yields 0. The
 * static label helpers instead read EMOJIS_LABELS and EMOJIS_RES_ID and give empty results while
 * either is null.
 */
package com.oblalio.message.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.oblalio.group.R;

public class EmoJiCardDefine {

    /**
     * The constructor first runs inside getInstance, after class initialisation has already filled
     * the static drawable arrays it reads.
     */
    private static EmoJiCardDefine instance;
    
    public static EmoJiCardDefine getInstance() {
        if (instance == null) {
            instance = new EmoJiCardDefine();
        }
        return instance;
    }
    
    private SparseIntArray smallEmojiResIdsSparse;
    private SparseIntArray bigEmojiResIdsSparse;
    
    private EmoJiCardDefine(){
        iniEmjoiSmall();
        iniEmojiBig();
    }
    
    /**
     * Writes addBundle[j] under key fromKey + j, so fromKey 32 with 8 IDs fills keys 32 to 39;
     * existing keys are overwritten, and a null map or array adds nothing.
     */
    private void appendResIds2Array(SparseIntArray sparseArray, int fromKey, int[] addBundle){
        if (sparseArray == null || addBundle == null) {
            return;
        }
        for (int i = fromKey, length = addBundle.length, j = 0; j < length; i++, j++) {
            sparseArray.put(i, addBundle[j]);
        }
    }
    
    /**
     * The resulting layout is domoko at keys 0 to 31, panst at 32 to 39 (start is the domoko
     * length, 32), big pear at 52 to 59 and zombies cat at 68 to 75, leaving keys 40 to 51 and 60
     * to 67 empty; each key is one less than the number in its drawable name, so key 52 holds
     * expression_cared_53.
     */
    private void iniEmjoiSmall(){
        if (smallEmojiResIdsSparse == null) {
            smallEmojiResIdsSparse = new SparseIntArray();
        } else {
            // Clearing before refilling stops keys from an earlier fill from surviving a repeat
            // call.
            smallEmojiResIdsSparse.clear();
        }
        int start = 0;
        appendResIds2Array(smallEmojiResIdsSparse, start, emojiDomokoResIds);
        
        start = emojiDomokoResIds.length;
        appendResIds2Array(smallEmojiResIdsSparse, start, emojiPanstResIds);
        
        // the later groups start at fixed keys, not right after the previous group
        start = 52;
        appendResIds2Array(smallEmojiResIdsSparse, start, emojiBigPearResIds);
        
        start = 68;
        appendResIds2Array(smallEmojiResIdsSparse, start, emojiZombiesCatResIds);
    }
    
    /**
     * Uses the same steps and keys as iniEmjoiSmall, so both maps hold the same pairs.
     */
    private void iniEmojiBig(){
        if (bigEmojiResIdsSparse == null) {
            bigEmojiResIdsSparse = new SparseIntArray();
        } else {
            bigEmojiResIdsSparse.clear();
        }
        int start = 0;
        appendResIds2Array(bigEmojiResIdsSparse, start, emojiDomokoResIds);
        
        start = emojiDomokoResIds.length;
        appendResIds2Array(bigEmojiResIdsSparse, start, emojiPanstResIds);
        
        // the later groups start at fixed keys, not right after the previous group
        start = 52;
        appendResIds2Array(bigEmojiResIdsSparse, start, emojiBigPearResIds);
        
        start = 68;
        appendResIds2Array(bigEmojiResIdsSparse, start, emojiZombiesCatResIds);
    }
    
    /**
     * indexOfValue scans values in key order, so with a repeated drawable ID the lowest key wins;
     * an unknown ID gives -1.
     */
    public int getSmallEmojiKeyByResId(int resId){
        int index = smallEmojiResIdsSparse.indexOfValue(resId);
        return index >= 0 ? smallEmojiResIdsSparse.keyAt(index) : -1;
    }
    
    /**
     * A key with no entry, such as 45 in the gap between groups, returns 0, not -1.
     */
    public int getSmallEmojiResIdByKey(int key) { 
        return smallEmojiResIdsSparse.get(key);
    }
    
    public int getBigEmojiResIdByKey(int key) {
        return bigEmojiResIdsSparse.get(key);
    }
    
    /**
     * Relies on 0 being the SparseIntArray default for absent keys, and Android resource IDs are
     * non-zero, so this is true for keys 0 to 39, 52 to 59 and 68 to 75 only.
     */
    public boolean isEmojiExist(int key) {
        return bigEmojiResIdsSparse.get(key) != 0;
    }
    
        /**
         * Copies the values of EMOJIS_RES_ID in ascending key order; a null map gives an empty
         * array rather than null.
         */
        public static int [] getEmojiResourceIds() {
            int [] resIds;
            if (EMOJIS_RES_ID != null) {
                resIds = new int[EMOJIS_RES_ID.size()];
                for (int i = 0; i < resIds.length; i++) {
                    resIds[i] = EMOJIS_RES_ID.valueAt(i);
                }
            } else {
                resIds = new int[0];
            }
            
            return resIds;
        }
    
        /**
         * 根据表情图片resource ID，得到对应的表情标签
         * @param resourceId 图片的resource ID
         * @return 若找到则返回对应的标签，否则返回null
         */
        public static String getEmojiLabelByResourceId(int resourceId) {
            String label = null;
            int index = -1;
            // The index found in EMOJIS_RES_ID is read back from EMOJIS_LABELS, so both maps must
            // hold the same keys in the same order for a label and a drawable to pair up.
            if (EMOJIS_LABELS != null && EMOJIS_RES_ID != null) {
                index = EMOJIS_RES_ID.indexOfValue(resourceId);
                if (index >= 0) {
                    label = EMOJIS_LABELS.valueAt(index);
                }
            }
            return label;
        }
        
        /**
         * Scans labels in key order and returns the drawable at the same index, so with a repeated
         * label the lowest key wins; no match or a null map gives -1, and a null label throws
         * NullPointerException once both maps are set.
         */
        public static int getEmojiResourceIdByLabel(String label) {
            if (EMOJIS_LABELS != null && EMOJIS_RES_ID != null) {
                for (int i = 0, length = EMOJIS_LABELS.size(); i < length; i++) {
                    String lable = EMOJIS_LABELS.valueAt(i);
                    if (label.equals(lable)) {
                        return EMOJIS_RES_ID.valueAt(i);
                    }
                }
            }
            return -1;
        }

	/**
	 * Holds 32 IDs, which the init methods store under keys 0 to 31.
	 */
	static public int[] emojiDomokoResIds = {
		/* domoko member */
		R.drawable.expression_cared_1, R.drawable.expression_cared_2,
		R.drawable.expression_cared_3, R.drawable.expression_cared_4,
		R.drawable.expression_cared_5, R.drawable.expression_cared_6,
		R.drawable.expression_cared_7, R.drawable.expression_cared_8,
		R.drawable.expression_cared_9, R.drawable.expression_cared_10,
		R.drawable.expression_cared_11,	R.drawable.expression_cared_12,
		R.drawable.expression_cared_13, R.drawable.expression_cared_14,
		R.drawable.expression_cared_15, R.drawable.expression_cared_16,
		R.drawable.expression_cared_17, R.drawable.expression_cared_18,
		R.drawable.expression_cared_19, R.drawable.expression_cared_20,
		R.drawable.expression_cared_21, R.drawable.expression_cared_22,
		R.drawable.expression_cared_23, R.drawable.expression_cared_24,
		R.drawable.expression_cared_25, R.drawable.expression_cared_26,
		R.drawable.expression_cared_27, R.drawable.expression_cared_28,
		R.drawable.expression_cared_29, R.drawable.expression_cared_30,
		R.drawable.expression_cared_31, R.drawable.expression_cared_32 };
        
        /**
         * Has 32 entries, one per element of emojiDomokoResIds.
         */
        static public String[] emojiDomokoLabels = {
        	"\u597d\u6709\u7231", 
        	"\u5f88\u5f00\u5fc3", "\u54fc\u54fc", 
        	"\u641e\u867e\u7c73", "\u592a\u70ed\u4e86", 
        	"\u52a0\u6cb9\u5662", "\u6709\u610f\u601d", 
        	"\u60ca", 
        	"\u7761\u89c9", " \u597d\u65e0\u804a", 
        	"\u4e0d\u662f\u5427", "\u5403\u996d", 
        	"\u90a3\u5f53\u7136", "\u770b\u4e0d\u6e05", 
        	"\u5c31\u8fd9\u6837\u5427", "\u6b20\u63cd", 
        	"\u6211\u8981", "\u5927\u54ed", 
        	"\u5bb3\u7f9e", "\u6293\u72c2", 
        	"\u5455\u5410", "\u6253\u4f60\u54e6", 
        	"\u51f9\u51f8\u66fc", "\u5403\u9971\u4e86", 
        	"\u6050\u6016", "\u771f\u7684\u4e48", 
        	"\u81ed\u7f8e", "\u5403\u4e0d\u4e0b", "\u8d5e", "\u66b4\u6012", "\u522b\u60f9\u6211"
        	, "\u597d\u641e\u7b11"
        };
        /**
         * Positions line up with the map keys: the first 40 entries repeat emojiDomokoLabels and
         * then emojiPanstLabes, index 52 starts the emojiBigPearLabels run and index 68 starts the
         * emojiZombiesCatLabels run; entries 40 to 51, 60 to 67 and 76 onward have no key in
         * either map.
         */
        static public String[] emojiDomokoLabelsAll = {
        	"\u597d\u6709\u7231", 
        	"\u5f88\u5f00\u5fc3", "\u54fc\u54fc", 
        	"\u641e\u867e\u7c73", "\u592a\u70ed\u4e86", 
        	"\u52a0\u6cb9\u5662", "\u6709\u610f\u601d", 
        	"\u60ca", 
        	"\u7761\u89c9", " \u597d\u65e0\u804a", 
        	"\u4e0d\u662f\u5427", "\u5403\u996d", 
        	"\u90a3\u5f53\u7136", "\u770b\u4e0d\u6e05", 
        	"\u5c31\u8fd9\u6837\u5427", "\u6b20\u63cd", 
        	"\u6211\u8981", "\u5927\u54ed", 
        	"\u5bb3\u7f9e", "\u6293\u72c2", 
        	"\u5455\u5410", "\u6253\u4f60\u54e6", 
        	"\u51f9\u51f8\u66fc", "\u5403\u9971\u4e86", 
        	"\u6050\u6016", "\u771f\u7684\u4e48", 
        	"\u81ed\u7f8e", "\u5403\u4e0d\u4e0b", "\u8d5e", "\u66b4\u6012", "\u522b\u60f9\u6211"
        	, "\u597d\u641e\u7b11"
        	,"\u53ef\u7231","\u597d\u68d2","\u5403\u4e1c\u897f","\u597d\u7684","\u90c1\u95f7","\u60f3\u5403","\u4e0d","\u5bb3\u7f9e"
        	,"\u60f3\u60f3","\u997f\u4e86","\u629b\u5a9a\u773c","\u62dc\u62dc","\u5403\u996d\u5566","\u5413\u5230\u4e86"
        	,"\u5f00\u5fc3","\u4f24\u5fc3","\u5077\u7b11","\u5403\u6491\u4e86","\u7761\u89c9","\u600e\u4e48\u529e","\u5d29\u6e83"
        	,"\u4e0d\u8981","\u5410\u8840","\u5bb3\u7f9e","\u4e48\u4e48\u54d2","\u7eb3\u5c3c","\u57fa\u53cb","\u60ca\u5413"
        	,"\u5f00\u5fc3","\u6cea\u5954","\u5bc2\u5bde","\u8272\u8272","\u65e0\u8bed","\u559c\u6b22","\u538b\u529b"
        	,"\u81ea\u604b","no","\u4e0d\u6ee1","\u998b","\u5bb3\u7f9e","\u558a","\u6c57","\u574f\u7b11","\u60ca"
        	,"\u53ef\u7231","\u54ed","\u5455","\u55b7\u8840","\u98d8","\u8815","\u8272","\u95ea","\u6295\u964d"
        	,"\u95ee\u597d","\u65e0\u8bed","\u6380","\u7b11","\u7591","\u518d\u89c1","\u8d5e"};

	/**
	 * Placed at keys 32 to 39, directly after the domoko group.
	 */
	static public int[] emojiPanstResIds = {
		R.drawable.expression_cared_33, R.drawable.expression_cared_34,
		R.drawable.expression_cared_35, R.drawable.expression_cared_36,
		R.drawable.expression_cared_37, R.drawable.expression_cared_38,
		R.drawable.expression_cared_39, R.drawable.expression_cared_40 };
       
        static public String[] emojiPanstLabes = {
        	"\u53ef\u7231","\u597d\u68d2","\u5403\u4e1c\u897f","\u597d\u7684","\u90c1\u95f7","\u60f3\u5403","\u4e0d","\u5bb3\u7f9e"
        	};

        static public int[] emojiBigPearResIds = {
		R.drawable.expression_cared_53, R.drawable.expression_cared_54,
		R.drawable.expression_cared_55, R.drawable.expression_cared_56,
		R.drawable.expression_cared_57, R.drawable.expression_cared_58,
		R.drawable.expression_cared_59, R.drawable.expression_cared_60 };
        
        static public String[] emojiBigPearLabels = {
        	"\u5d29\u6e83","\u4e0d\u8981","\u5410\u8840","\u5bb3\u7f9e","\u4e48\u4e48\u54d2","\u7eb3\u5c3c"
        	,"\u57fa\u53cb","\u60ca\u5413"
        	};

        // zombies cat
	static public int[] emojiZombiesCatResIds = {
		R.drawable.expression_cared_69, R.drawable.expression_cared_70,
		R.drawable.expression_cared_71, R.drawable.expression_cared_72,
		R.drawable.expression_cared_73, R.drawable.expression_cared_74,
		R.drawable.expression_cared_75, R.drawable.expression_cared_76 };
        
        static public String[] emojiZombiesCatLabels = {
        	"no","\u4e0d\u6ee1","\u998b","\u5bb3\u7f9e","\u558a"
        	,"\u6c57","\u574f\u7b11","\u60ca"
        	};

	/**
	 * Both fields are public and are not assigned in this class, so the static helpers return
	 * empty results until other code sets both with matching keys and order.
	 */
	public static SparseArray<String> EMOJIS_LABELS;
	public static SparseIntArray EMOJIS_RES_ID;
}
