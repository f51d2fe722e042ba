package com.fenvonor.jiveX.tools.database.general;

/**
 * DB プール用の例外クラス
 */
public class DBPoolException extends Exception {

	/**
	 * Fixed at 1L; changing it breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * コンストラクタ
     */
    public DBPoolException() {
        super();
    }

    /**
     * コンストラクタ
     * @param msg メッセージ
     */
    public DBPoolException(String msg) {
        super(msg);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public DBPoolException(Throwable e) {
        // Message defaults to the cause's toString() when non-null.
        super(e);
    }

    /**
     * コンストラクタ
     * @param msg メッセージ
     * @param e 例外
     */
    public DBPoolException(String msg, Throwable e) {
        super(msg, e);
    }
}
