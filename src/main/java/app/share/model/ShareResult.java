package app.share.model;

import app.share.DeviceShareManager.ShareErrorCode;
import app.share.DeviceShareManager.ShareOperation;

public class ShareResult {
   public boolean success = false;
   public ShareErrorCode callback;
   public ShareOperation info;
   public String message;

   public ShareResult(boolean success, String message, ShareOperation operation) {
      this.success = success;
      this.info = operation;
      this.message = message;
   }

   public ShareResult(ShareErrorCode errorId, String message, ShareOperation operation) {
      this.success = false;
      this.callback = errorId;
      this.info = operation;
      this.message = message;
   }

   public ShareErrorCode getCallback() {
      return this.callback;
   }

   public ShareOperation getInfo() {
      return this.info;
   }

   public String getMessage() {
      return this.message;
   }

   public boolean isSuccess() {
      return this.success;
   }
}
