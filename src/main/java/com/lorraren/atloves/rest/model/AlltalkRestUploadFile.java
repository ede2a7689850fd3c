/*
 * Models the upload response, whose jsonData holds one UploadFileResult with the file name, URL,
 * pixel size and a delete flag. DeleteFileResult, also nested here, is a separate response type
 * that extends BaseRestCallback and reports total, success and fail counts for deletes.
 */
package com.lorraren.atloves.rest.model;

public class AlltalkRestUploadFile extends BaseRestCallback {

	UploadFileResult jsonData;
		public UploadFileResult getUploadResult(){
			return jsonData;
		}

		public class UploadFileResult {
			String FileName;
			String FileUrl;
			int FileWidth;
			int FileHeight;
			int DeleteFlag;

			public String getFileName() {
				return FileName;
			}

			public String getFileUrl() {
				return FileUrl;
			}

			public int getFileWidth() {
				return FileWidth;
			}

			public int getFileHeight() {
				return FileHeight;
			}

			public int getDeleteFlag() {
				return DeleteFlag;
			}

			/**
			 * Builds a text size from the pixel dimensions, not a byte count; for example, width
			 * 640 and height 480 give "640*480".
			 */
			public String getFileSize() {
				return FileWidth + "*" + FileHeight;
			}
		}

	/**
	 * Non-static, so an instance needs an enclosing AlltalkRestUploadFile.
	 */
	public class DeleteFileResult extends BaseRestCallback{
		DeleteFileItem jsonData;

		public DeleteFileItem getJsonData() {
			return jsonData;
		}

		public class DeleteFileItem {
			int DeleteTotalCount;
			int DeleteSuccessCount;
			int DeleteFailCount;

			public int getDeleteTotalCount() {
				return DeleteTotalCount;
			}

			public int getDeleteSuccessCount() {
				return DeleteSuccessCount;
			}

			public int getDeleteFailCount() {
				return DeleteFailCount;
			}
		}
	}
}
