/*
 * Holds a validation result with flags for sending by email or by mobile and a general flag. It
 * offers both isSuccess, true only for errorcode 1, and the raw code through getErrorCode, so
 * callers can tell failure codes apart.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackValidateEmailPhone {
 private int errorcode = 0;
 private String message = "";
 private boolean sendOnEmail = false; 
 private boolean sendOnMobile = false;
 private boolean flag = false;
 public boolean getFlag() {
  return flag;
 }
 public String getMessage() {
  return message;
 }
 public boolean isSuccess() {
  return (errorcode == 1 ? true : false); 
 }
 public boolean isSendOnEmail() {
  return sendOnEmail;
 }
 public boolean isSendOnMobile() {
  return sendOnMobile;
 }
 public int getErrorCode(){
  return errorcode;
 }
}
