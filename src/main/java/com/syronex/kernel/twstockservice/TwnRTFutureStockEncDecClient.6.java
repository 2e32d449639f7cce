package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
   private TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidAskUpdate;
   private TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE priceUpdate;
   private TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM topBottomUpdate;
   private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages;
   private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
   private DecodePacketValue packetDecoder;
   private static int bidAskFlagCount;
   private static int lastNowBits;
   private static boolean hasHistory;
   private static long lastRecordCount;
   private static long errorCode;
   private static long errorDetail;
   private static long messageType;
   private static long internalId;
   private static long stockIndex;
   private boolean decodeBidAsk() {
      long temp2 = internalId;
      long lastFlag = 0L;
      int lastIndex = 0;
      long bidValue = 0L;
      long askValue = 0L;

      do {
         this.bidAskUpdate.ReviseFlag = false;
         this.bidAskUpdate.DeleteBAFLag = 0;

         for(int i = 0; i < 5; ++i) {
            this.bidAskUpdate.BidPrice[i] = Integer.MIN_VALUE;
            this.bidAskUpdate.BidShare[i] = 0;
            this.bidAskUpdate.AskPrice[i] = Integer.MIN_VALUE;
            this.bidAskUpdate.AskShare[i] = 0;
            this.bidAskUpdate.DeleteBidFlag[i] = false;
            this.bidAskUpdate.DeleteAskFlag[i] = false;
         }

         // Relative ids are delta-encoded against the previous entry
         long temp = this.GetValue(4);
         temp2 += temp;
         if(temp2 >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.bidAskUpdate.RelativeID = (int)temp2;
         this.bidAskUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)temp2].InternalID;
         long fiveBidAskFlag = this.GetValue(1);
         if(fiveBidAskFlag == 0L) {
            lastFlag = this.GetValue(4);
         }

         // Five-level bid/ask quotes
         if(fiveBidAskFlag == 0L && (messageType == 1L || messageType == 2L || messageType == 6L || messageType == 7L)) {
            this.bidAskUpdate.FiveBidAskFlag = true;
            long count = this.GetValue(3);
            if(count > 5L) {
               this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
               return false;
            }

            if(count > 0L) {
               if((lastFlag & 1L) != 0L) {
                  int decoded = 0;

                  do {
                     int index = (int)this.GetValue(3);
                     if(index >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len = this.GetValue(2);
                     switch((int)len) {
                     case 0:
                        temp = this.GetValue(2);
                        break;
                     case 1:
                        temp = this.GetValue(4);
                        break;
                     case 2:
                        temp = decoded == 0?this.GetValue(10, true):this.GetValue(10);
                        break;
                     case 3:
                        temp = decoded == 0?this.GetValue(24, true):this.GetValue(24);
                     }

                     if(temp == 0L) {
                        this.bidAskUpdate.DeleteBAFLag |= 1;

                        for(int i = index; i < 5; ++i) {
                           this.bidAskUpdate.DeleteBidFlag[i] = true;
                        }

                        decoded = (int)count;
                     } else {
                        if(decoded == 0) {
                           if(temp > 0L) {
                              --temp;
                           }

                           this.bidAskUpdate.BidPrice[index] = (int)temp;
                        } else {
                           this.bidAskUpdate.BidPrice[index] = this.bidAskUpdate.BidPrice[lastIndex] - (int)(temp + 1L);
                        }

                        ++decoded;
                        lastIndex = index;
                     }

                     if(decoded < count) {
                        do {
                           index = (int)(index + this.GetValue(1) + 1L);
                           if(index >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           temp = this.GetValue(2);
                           if(temp != 3L) {
                              this.bidAskUpdate.BidPrice[index] = this.bidAskUpdate.BidPrice[lastIndex] - (int)(temp + 1L);
                              ++decoded;
                              lastIndex = index;
                           }
                        } while(decoded < count && temp != 3L);
                     }
                  } while(decoded < count);
               }

               if((lastFlag & 4L) != 0L) {
                  int decoded = 0;

                  do {
                     int index1 = (int)this.GetValue(3);
                     if(index1 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len2 = this.GetValue(2);
                     switch((int)len2) {
                     case 0:
                        temp = this.GetValue(6);
                        break;
                     case 1:
                        temp = this.GetValue(10);
                        break;
                     case 2:
                        temp = this.GetValue(16);
                        break;
                     case 3:
                        temp = this.GetValue(32);
                     }

                     if(temp != 0L) {
                        this.bidAskUpdate.BidShare[index1] = (int)temp;
                        ++decoded;
                     } else {
                        decoded = (int)count;
                     }

                     if(decoded < count) {
                        do {
                           temp = this.GetValue(1);
                           index1 = (int)(index1 + temp + 1L);
                           if(index1 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           long temp6 = this.GetValue(2);
                           switch((int)temp6) {
                           case 0:
                              temp = this.GetValue(6);
                              break;
                           case 1:
                              temp = this.GetValue(10);
                              break;
                           case 2:
                              temp = this.GetValue(16);
                              break;
                           case 3:
                              temp = this.GetValue(32);
                           }

                           if(temp != 0L) {
                              this.bidAskUpdate.BidShare[index1] = (int)temp;
                              ++decoded;
                           }
                        } while(decoded < count && temp != 0L);
                     }
                  } while(decoded < count);
               }
            }

            long askCount = this.GetValue(3);
            if(askCount > 5L) {
               this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
               return false;
            }

            if(askCount > 0L) {
               if((lastFlag & 2L) != 0L) {
                  int decoded = 0;

                  do {
                     int index3 = (int)this.GetValue(3);
                     if(index3 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len3 = this.GetValue(2);
                     switch((int)len3) {
                     case 0:
                        temp = this.GetValue(2);
                        break;
                     case 1:
                        temp = this.GetValue(4);
                        break;
                     case 2:
                        temp = decoded == 0?this.GetValue(10, true):this.GetValue(10);
                        break;
                     case 3:
                        temp = decoded == 0?this.GetValue(24, true):this.GetValue(24);
                     }

                     if(temp == 0L) {
                        this.bidAskUpdate.DeleteBAFLag |= 2;

                        for(int i = index3; i < 5; ++i) {
                           this.bidAskUpdate.DeleteAskFlag[i] = true;
                        }

                        decoded = (int)askCount;
                     } else {
                        if(decoded == 0) {
                           if(temp > 0L) {
                              --temp;
                           }

                           this.bidAskUpdate.AskPrice[index3] = (int)temp;
                        } else {
                           this.bidAskUpdate.AskPrice[index3] = this.bidAskUpdate.AskPrice[lastIndex] + (int)(temp + 1L);
                        }

                        ++decoded;
                        lastIndex = index3;
                     }

                     if(decoded < askCount) {
                        do {
                           index3 = (int)(index3 + this.GetValue(1) + 1L);
                           if(index3 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           temp = this.GetValue(2);
                           if(temp != 3L) {
                              this.bidAskUpdate.AskPrice[index3] = this.bidAskUpdate.AskPrice[lastIndex] + (int)(temp + 1L);
                              ++decoded;
                              lastIndex = index3;
                           }
                        } while(decoded < askCount && temp != 3L);
                     }
                  } while(decoded < askCount);
               }

               if((lastFlag & 8L) != 0L) {
                  int decoded = 0;

                  do {
                     int index4 = (int)this.GetValue(3);
                     if(index4 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len5 = this.GetValue(2);
                     switch((int)len5) {
                     case 0:
                        temp = this.GetValue(6);
                        break;
                     case 1:
                        temp = this.GetValue(10);
                        break;
                     case 2:
                        temp = this.GetValue(16);
                        break;
                     case 3:
                        temp = this.GetValue(32);
                     }

                     if(temp != 0L) {
                        this.bidAskUpdate.AskShare[index4] = (int)temp;
                        ++decoded;
                     } else {
                        decoded = (int)askCount;
                     }

                     if(decoded < askCount) {
                        do {
                           temp = this.GetValue(1);
                           index4 = (int)(index4 + temp + 1L);
                           if(index4 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           long temp8 = this.GetValue(2);
                           switch((int)temp8) {
                           case 0:
                              temp = this.GetValue(6);
                              break;
                           case 1:
                              temp = this.GetValue(10);
                              break;
                           case 2:
                              temp = this.GetValue(16);
                              break;
                           case 3:
                              temp = this.GetValue(32);
                           }

                           if(temp != 0L) {
                              this.bidAskUpdate.AskShare[index4] = (int)temp;
                              ++decoded;
                           }
                        } while(decoded < askCount && temp != 0L);
                     }
                  } while(decoded < askCount);
               }
            }

            if(this.GetRemainBits() < 0) {
               return false;
            }

            if(this.bidAskUpdate.InternalID != 0 || this.bidAskUpdate.InternalID <= 32768) {
               int index5 = this.bidAskUpdate.RelativeID;
               this.messages[index5].InternalID = this.bidAskUpdate.InternalID;
               if(this.messages[index5].MessageType == 0) {
                  this.messages[index5].MessageType = 4;
               } else if(this.messages[index5].MessageType != -1 && this.messages[index5].MessageType != 4) {
                  this.messages[index5].MessageType = -1;
               }

               this.WriteData(5001, 0L, this.bidAskUpdate);
            }
         }

         // Single-level bid/ask quote
         if(fiveBidAskFlag == 0L && (messageType == 3L || messageType == 4L || messageType == 8L || messageType == 9L)) {
            this.bidAskUpdate.FiveBidAskFlag = false;
            if((lastFlag & 1L) != 0L || (lastFlag & 2L) != 0L) {
               long priceLen = this.GetValue(2);
               if((lastFlag & 1L) != 0L) {
                  switch((int)priceLen) {
                  case 0:
                     bidValue = this.GetValue(2);
                     break;
                  case 1:
                     bidValue = this.GetValue(4);
                     break;
                  case 2:
                     bidValue = this.GetValue(10, true);
                     break;
                  case 3:
                     bidValue = this.GetValue(24, true);
                  }

                  if(bidValue != 0L) {
                     if(bidValue > 0L) {
                        --bidValue;
                     }

                     this.bidAskUpdate.BidPrice[0] = (int)bidValue;
                  } else {
                     this.bidAskUpdate.DeleteBAFLag |= 1;
                     this.bidAskUpdate.DeleteBidFlag[0] = true;
                  }
               }

               if((lastFlag & 2L) != 0L) {
                  switch((int)priceLen) {
                  case 0:
                     askValue = this.GetValue(2);
                     break;
                  case 1:
                     askValue = this.GetValue(4);
                     break;
                  case 2:
                     askValue = this.GetValue(10, true);
                     break;
                  case 3:
                     askValue = this.GetValue(24, true);
                  }

                  if(askValue != 0L) {
                     if(askValue > 0L) {
                        --askValue;
                     }

                     this.bidAskUpdate.AskPrice[0] = (int)askValue;
                  } else {
                     this.bidAskUpdate.DeleteBAFLag |= 2;
                     this.bidAskUpdate.DeleteAskFlag[0] = true;
                  }
               }
            }

            if((lastFlag & 4L) != 0L || (lastFlag & 8L) != 0L) {
               long shareLen = this.GetValue(2);
               if((lastFlag & 4L) != 0L) {
                  switch((int)shareLen) {
                  case 0:
                     bidValue = this.GetValue(6);
                     break;
                  case 1:
                     bidValue = this.GetValue(10);
                     break;
                  case 2:
                     bidValue = this.GetValue(16);
                     break;
                  case 3:
                     bidValue = this.GetValue(32);
                  }

                  this.bidAskUpdate.BidShare[0] = (int)bidValue;
               }

               if((lastFlag & 8L) != 0L) {
                  switch((int)shareLen) {
                  case 0:
                     askValue = this.GetValue(6);
                     break;
                  case 1:
                     askValue = this.GetValue(10);
                     break;
                  case 2:
                     askValue = this.GetValue(16);
                     break;
                  case 3:
                     askValue = this.GetValue(32);
                  }

                  this.bidAskUpdate.AskShare[0] = (int)askValue;
               }
            }

            if((lastFlag & 1L) != 0L && (lastFlag & 2L) != 0L && (lastFlag & 4L) != 0L && (lastFlag & 8L) != 0L && this.bidAskUpdate.BidShare[0] == 0 && this.bidAskUpdate.AskShare[0] == 0) {
               this.bidAskUpdate.ReviseFlag = true;
            }

            if(this.GetRemainBits() < 0) {
               return false;
            }

            if(this.bidAskUpdate.InternalID != 0 || this.bidAskUpdate.InternalID <= 32768) {
               int index6 = this.bidAskUpdate.RelativeID;
               this.messages[index6].InternalID = this.bidAskUpdate.InternalID;
               if(this.messages[index6].MessageType == 0) {
                  this.messages[index6].MessageType = 4;
               } else if(this.messages[index6].MessageType != -1 && this.messages[index6].MessageType != 4) {
                  this.messages[index6].MessageType = -1;
               }

               this.WriteData(5001, 0L, this.bidAskUpdate);
            }
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }

   private boolean decodePrice() {
      long temp2 = internalId;

      do {
         long temp = this.GetValue(4);
         temp2 += temp;
         if(temp2 >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.priceUpdate.RelativeID = (int)temp2;
         this.priceUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)temp2].InternalID;
         long len = this.GetValue(2);
         switch((int)len) {
         case 0:
            temp = this.GetValue(10, true);
            break;
         case 1:
            temp = this.GetValue(12, true);
            break;
         case 2:
            temp = this.GetValue(16, true);
            break;
         case 3:
            temp = this.GetValue(32, true);
         }

         if(temp > 0L) {
            this.priceUpdate.RefPrice = (int)temp - 1;
         } else if(temp < 0L) {
            this.priceUpdate.RefPrice = (int)temp;
         } else {
            this.priceUpdate.RefPrice = -2147483648;
         }

         temp = this.GetValue(1);
         if(temp != 0L) {
            this.priceUpdate.Limit = true;
            temp = this.GetValue(1);
            if(temp == 0L) {
               this.priceUpdate.LimitOperation = false;
               switch((int)len) {
               case 0:
                  temp = this.GetValue(7);
                  break;
               case 1:
                  temp = this.GetValue(10);
                  break;
               case 2:
                  temp = this.GetValue(14);
                  break;
               case 3:
                  temp = this.GetValue(20);
               }

               this.priceUpdate.UpStopPrice = (int)temp;
               switch((int)len) {
               case 0:
                  temp = this.GetValue(7);
                  break;
               case 1:
                  temp = this.GetValue(10);
                  break;
               case 2:
                  temp = this.GetValue(14);
                  break;
               case 3:
                  temp = this.GetValue(20);
               }

               this.priceUpdate.DownStopPrice = (int)temp;
            } else {
               this.priceUpdate.LimitOperation = true;
               this.priceUpdate.UpStopPrice = 0;
               this.priceUpdate.DownStopPrice = 0;
            }
         } else {
            this.priceUpdate.Limit = false;
         }

         if(this.GetRemainBits() < 0) {
            return false;
         }

         if(this.priceUpdate.InternalID != 0 || this.priceUpdate.InternalID <= 32768) {
            int index = this.priceUpdate.RelativeID;
            this.messages[index].InternalID = this.priceUpdate.InternalID;
            if(this.messages[index].MessageType == 0) {
               this.messages[index].MessageType = 1;
            } else if(this.messages[index].MessageType != -1 && this.messages[index].MessageType != 1) {
               this.messages[index].MessageType = -1;
            }

            this.WriteData(5002, 0L, this.priceUpdate);
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }

   private boolean decodeTopBottom() {
      long temp2 = internalId;

      do {
         long temp = this.GetValue(4);
         temp2 += temp;
         if(temp2 >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.topBottomUpdate.RelativeID = (int)temp2;
         this.topBottomUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)temp2].InternalID;
         long len = this.GetValue(2);
         switch((int)len) {
         case 0:
            temp = this.GetValue(7);
            break;
         case 1:
            temp = this.GetValue(10);
            break;
         case 2:
            temp = this.GetValue(14);
            break;
         case 3:
            temp = this.GetValue(20);
         }

         this.topBottomUpdate.UpStopPrice = (int)temp;
         switch((int)len) {
         case 0:
            temp = this.GetValue(7);
            break;
         case 1:
            temp = this.GetValue(10);
            break;
         case 2:
            temp = this.GetValue(14);
            break;
         case 3:
            temp = this.GetValue(20);
         }

         this.topBottomUpdate.DownStopPrice = (int)temp;
         if(this.GetRemainBits() < 0) {
            return false;
         }

         if(this.topBottomUpdate.InternalID != 0 || this.topBottomUpdate.InternalID <= 32768) {
            int index = this.topBottomUpdate.RelativeID;
            this.messages[index].InternalID = this.topBottomUpdate.InternalID;
            if(this.messages[index].MessageType == 0) {
               this.messages[index].MessageType = 1;
            } else if(this.messages[index].MessageType != -1 && this.messages[index].MessageType != 1) {
               this.messages[index].MessageType = -1;
            }

            this.WriteData(5004, 0L, this.topBottomUpdate);
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }
}
