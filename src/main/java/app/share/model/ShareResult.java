/*
 * Holds the outcome of a share operation: a success flag, message, operation and error code. The
 * boolean constructor leaves errorCode null. The error-code constructor always sets success to
 * false. The fields are public, so callers can change them after construction.
 */
package app.share.model;

import app.share.DeviceShareManager.ShareErrorCode;
import app.share.DeviceShareManager.ShareOperation;

public class ShareResult {
   public boolean success = false;
   public ShareErrorCode errorCode;
   public ShareOperation operation;
   public String message;

   public ShareResult(boolean success, String message, ShareOperation operation) {
      this.success = success;
      this.operation = operation;
      this.message = message;
   }

   public ShareResult(ShareErrorCode errorId, String message, ShareOperation operation) {
      this.success = false;
      this.errorCode = errorId;
      this.operation = operation;
      this.message = message;
   }

   public ShareErrorCode getErrorCode() {
      return this.errorCode;
   }

   public ShareOperation getOperation() {
      return this.operation;
   }

   public String getMessage() {
      return this.message;
   }

   public boolean isSuccess() {
      return this.success;
   }
}
