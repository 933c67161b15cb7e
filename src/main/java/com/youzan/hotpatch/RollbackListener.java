/*
 * Notified during rollback before the loaded patch's info file is rewritten.
 */
package com.youzan.hotpatch;

public interface RollbackListener {
    void onRollback();
}
