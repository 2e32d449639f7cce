package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_DATA_INFO;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC;

/**
 * Decodes real-time futures packets from the bit reader into reusable records and passes each one
 * to WriteData. The static fields are shared by every instance.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
    private DecodePacketValue mPacketHandle;
    private static long mTop;
    private static long sError;
    private static long sCount;
    private static long sExpId;
    private static long mCache;
    private static boolean mBottom;
    private static long mTopBottom;
    /**
     * There are thirty-two request slots, and every slot number read from a packet is checked
     * against 0x20 before it indexes this array.
     */
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] m_SkyID = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
    private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC m_T;
    private TRS_WRITE_SKYDEC_FUTURE_STATUS m_F;
    /**
     * One record is reused for every item, so any field an item does not set keeps the value from
     * the item before it.
     */
    private TRS_WRITE_SKYDEC_FUTURE_DATA_INFO m_Temp_T;
    /**
     * This array is indexed by RelativeID, which is held below 128 before use.
     */
    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] m_Temp_TS;

    // Packet type 0 carries the trading status, types 1 and 2 carry deal and bid/ask data
    // (type 2 marks the deal and the bid/ask part with a presence bit each).
    private boolean decodeFutureData()
    {
      int item;
      long packetType;
      long requestSlot;
      long value;
      long dealType;
      // This returns false when a slot or relative ID is rejected, a level count is too large, or
      // the bits run out. It returns true otherwise, including for packet type 3, which reads
      // nothing further.
      packetType = GetValue(2);
      if(packetType == 1) {
         // The slot checks run before any item is read. Slot numbers index the 32-entry m_SkyID,
         // and while mBottom is set every packet of this type is refused.
         requestSlot = GetValue(8);
         if(requestSlot >= 0x20) {
            return (false);
         } else if(sExpId >= 0x20) {
            return (false);
         } else if (mBottom) {
            return (false);
         } else {
            // When mTopBottom is zero, a slot other than sExpId must be registered (nonzero
            // RequestID and Count), or the packet is logged with code 4 and dropped. A slot equal
            // to a nonzero mTopBottom clears mTopBottom and skips this test once.
            if (mTopBottom == 0) {
               if(sExpId != requestSlot && (m_SkyID[(int)requestSlot].RequestID == 0 || m_SkyID[(int)requestSlot].Count == 0)) {
                  logStructAndCheck((short) 4, (int) sError, (int) sCount, 0, 0, 0);
                  return (false);
               }
            } else if(mTopBottom == requestSlot) {
               mTopBottom = 0;
            } else if(sExpId != requestSlot && (m_SkyID[(int)requestSlot].RequestID == 0 || m_SkyID[(int)requestSlot].Count == 0)) {
               return (false);
            }

            // This runs before the registration check below, so that check sees the slot as
            // syncQuotationSlots leaves it. A slot let through above because it equals sExpId or
            // mTopBottom is still dropped there if it is not registered.
            syncQuotationSlots(requestSlot);
            mCache = requestSlot;
            // -1 marks sCount as unset, so only the first accepted slot is stored.
            if(sCount == -1) {
               sCount = requestSlot;
            }

            if(m_SkyID[(int)mCache].RequestID == 0 || m_SkyID[(int)mCache].Count == 0) {
               logStructAndCheck((short) 4, (int) sError, (int) sCount, 0, 0, 0);
               return (false);
            }

            // The count is sent minus one, so 0 means one item and 255 means 256. A packet of this
            // type never has zero items.
            long itemCount = GetValue(8) + 1;

            for(item = 0; item < itemCount; item++) {
               value = GetValue(8);
               // RelativeID indexes both StockQuotation and m_Temp_TS, so it must stay below 128.
               // A larger value is logged with code 3 and ends the packet with false, and items
               // already written stay written.
               if(value >= 128) {
                  logStructAndCheck((short) 3, (int) sError, (int) sCount, 0, 0, 0);
                  return (false);
               }

               m_Temp_T.RelativeID = (int)value;
               m_Temp_T.InternalID = m_SkyID[(int)mCache].StockQuotation[m_Temp_T.RelativeID].InternalID;
               // Type 1 always carries both the deal part and the bid/ask part, so it has no
               // presence bits.
               m_Temp_T.DealFlag = true;
               // The deal type sets the field widths. Type 0 reads no bits and gives no time, no
               // price and zero volume. For types 1, 2 and 3, time is 6 bits, price is 5, 16 or 32
               // bits, and volume is 8, 16 or 32 bits. Type 1 thus takes 6 + 5 + 8 = 19 bits.
               dealType = GetValue(2);
               if(dealType == 0) {
                  m_Temp_T.Time = 0;
               } else {
                  value = GetValue(6);
                  m_Temp_T.Time = (int)value;
               }

               switch((int)dealType) {
               case 0:
                  // 0x80000000 is Integer.MIN_VALUE. Here and in every level it stands for "no
                  // price".
                  m_Temp_T.Price = 0x80000000;
                  break;
               case 1:
                  value = GetValue(5, true);
                  m_Temp_T.Price = (int)value;
                  break;
               case 2:
                  value = GetValue(16, true);
                  m_Temp_T.Price = (int)value;
                  break;
               case 3:
                  value = GetValue(32, true);
                  m_Temp_T.Price = (int)value;
               // Case 3 falls into default, which only breaks, so it ends the same way as the
               // other cases.
               default:
                  break;
               }

               switch((int)dealType) {
               case 0:
                  m_Temp_T.Volume = 0;
                  break;
               case 1:
                  value = GetValue(8);
                  m_Temp_T.Volume = (int)value;
                  break;
               case 2:
                  value = GetValue(16);
                  m_Temp_T.Volume = (int)value;
                  break;
               case 3:
                  value = GetValue(32);
                  m_Temp_T.Volume = (int)value;
               default:
                  break;
               }

               // The reset must come before the bid/ask part is read. Levels the item does not
               // send then read as no price with zero shares, and market-price flags from the
               // previous item do not carry over.
               m_Temp_T.BidMP = m_Temp_T.AskMP = false;

               for(int level = 0; level < 5; level++) {
                  m_Temp_T.BidPrice[level] = 0x80000000;
                  m_Temp_T.BidShare[level] = 0;
                  m_Temp_T.AskPrice[level] = 0x80000000;
                  m_Temp_T.AskShare[level] = 0;
               }

               m_Temp_T.BidAskFlag = true;
               // Bid/ask type 1 sends the best bid and ask prices only, type 2 adds their shares,
               // and type 3 sends up to five levels per side. Type 0 reads nothing more, leaves
               // the reset levels, and leaves FiveBidAskFlag as the previous item set it.
               long bidAskType = GetValue(2);
               if(bidAskType == 1) {
                  m_Temp_T.FiveBidAskFlag = false;
                  // Width code 0 sends no price bits. BidPrice[0] then stays at no price and BidMP
                  // stays false.
                  long bidWidth = GetValue(2);
                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                  default:
                     break;
                  }

                  // prices are sent plus one; zero marks a market price
                  if(bidWidth > 0) {
                     // Example: a wire value of 101 gives 100. Negative values pass through
                     // unchanged, and 0 sets the market-price flag.
                     if(m_Temp_T.BidPrice[0] == 0) {
                        m_Temp_T.BidMP = true;
                        m_Temp_T.BidPrice[0] = 0x80000000;
                     } else if(m_Temp_T.BidPrice[0] > 0) {
                        m_Temp_T.BidPrice[0] = m_Temp_T.BidPrice[0] - 1;
                     }
                  }

                  long askWidth = GetValue(2);
                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(askWidth > 0) {
                     if(m_Temp_T.AskPrice[0] == 0) {
                        m_Temp_T.AskMP = true;
                        m_Temp_T.AskPrice[0] = 0x80000000;
                     } else if(m_Temp_T.AskPrice[0] > 0) {
                        m_Temp_T.AskPrice[0] = m_Temp_T.AskPrice[0] - 1;
                     }
                  }
               } else if(bidAskType == 2) {
                  m_Temp_T.FiveBidAskFlag = false;
                  long bidWidth = GetValue(2);
                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     m_Temp_T.BidPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(bidWidth > 0) {
                     if(m_Temp_T.BidPrice[0] == 0) {
                        m_Temp_T.BidMP = true;
                        m_Temp_T.BidPrice[0] = 0x80000000;
                     } else if(m_Temp_T.BidPrice[0] > 0) {
                        m_Temp_T.BidPrice[0] = m_Temp_T.BidPrice[0] - 1;
                     }
                  }

                  // The share width follows the bid price width code: 1 reads 10 bits, 2 reads 16
                  // and 3 reads 32. Code 0 sends neither a price nor a share.
                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(10);
                     m_Temp_T.BidShare[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16);
                     m_Temp_T.BidShare[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32);
                     m_Temp_T.BidShare[0] = (int)value;
                  default:
                     break;
                  }

                  long askWidth = GetValue(2);
                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     m_Temp_T.AskPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(askWidth > 0) {
                     if(m_Temp_T.AskPrice[0] == 0) {
                        m_Temp_T.AskMP = true;
                        m_Temp_T.AskPrice[0] = 0x80000000;
                     } else if(m_Temp_T.AskPrice[0] > 0) {
                        m_Temp_T.AskPrice[0] = m_Temp_T.AskPrice[0] - 1;
                     }
                  }

                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(10);
                     m_Temp_T.AskShare[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16);
                     m_Temp_T.AskShare[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32);
                     m_Temp_T.AskShare[0] = (int)value;
                  default:
                     break;
                  }
               } else if(bidAskType == 3) {
                  // five levels: level 0 is sent plus one (zero marks a market price),
                  // level 1 as is, later levels as steps from the previous level
                  m_Temp_T.FiveBidAskFlag = true;
                  // The 3-bit count can be 0 to 7. A count beyond the array length rejects the
                  // packet before any level is read, and a count of 0 leaves every level at its
                  // reset value.
                  long levelCount = GetValue(3);
                  if(levelCount > m_Temp_T.BidPrice.length || levelCount > m_Temp_T.BidShare.length) {
                     return (false);
                  }
                  long delta = 0;
                  long price = 0;

                  for(int level = 0; level < levelCount; level++) {
                     // Each level carries its own width code, which sets the price field to 5, 8,
                     // 16 or 32 bits and the share field to 10, 16, 24 or 32 bits.
                     int widthCode = (int)GetValue(2);
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(5, true);
                        break;
                     case 1:
                        delta = GetValue(8, true);
                        break;
                     case 2:
                        delta = GetValue(16, true);
                        break;
                     case 3:
                        delta = GetValue(32, true);
                     default:
                        break;
                     }

                     // Bid example: wire values 101, 99, 2 give prices 100, 99, 97. Level 1
                     // replaces the running price, and bid levels from level 2 on step down with
                     // price -= delta.
                     if(level == 0) {
                        if(delta > 0) {
                           price = delta - 1;
                        } else if(delta < 0) {
                           price = delta;
                        } else {
                           m_Temp_T.BidMP = true;
                           // A market price at level 0 stores MIN_VALUE. A following level 1 still
                           // decodes normally because it does not build on level 0.
                           price = 0x80000000;
                        }
                     } else if(level == 1) {
                        price = delta;
                     } else {
                        price -= delta;
                     }

                     m_Temp_T.BidPrice[level] = (int)price;
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(10);
                        break;
                     case 1:
                        delta = GetValue(16);
                        break;
                     case 2:
                        delta = GetValue(24);
                        break;
                     case 3:
                        delta = GetValue(32);
                     default:
                        break;
                     }

                     m_Temp_T.BidShare[level] = (int)delta;
                  }

                  // The ask side follows directly after the bid side, with the same layout and the
                  // same length check.
                  levelCount = GetValue(3);
                  if(levelCount > m_Temp_T.AskPrice.length || levelCount > m_Temp_T.AskShare.length) {
                     return (false);
                  }
                  delta = 0;
                  price = 0;

                  for(int level = 0; level < levelCount; level++) {
                     int widthCode = (int)GetValue(2);
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(5, true);
                        break;
                     case 1:
                        delta = GetValue(8, true);
                        break;
                     case 2:
                        delta = GetValue(16, true);
                        break;
                     case 3:
                        delta = GetValue(32, true);
                     default:
                        break;
                     }

                     if(level == 0) {
                        if(delta > 0) {
                           price = delta - 1;
                        } else if(delta < 0) {
                           price = delta;
                        } else {
                           m_Temp_T.AskMP = true;
                           price = 0x80000000;
                        }
                     } else if(level == 1) {
                        price = delta;
                     } else {
                        // Ask levels from level 2 on step up. Example: wire values 102, 102, 3
                        // give 101, 102, 105.
                        price += delta;
                     }

                     m_Temp_T.AskPrice[level] = (int)price;
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(10);
                        break;
                     case 1:
                        delta = GetValue(16);
                        break;
                     case 2:
                        delta = GetValue(24);
                        break;
                     case 3:
                        delta = GetValue(32);
                     default:
                        break;
                     }

                     m_Temp_T.AskShare[level] = (int)delta;
                  }
               }

               // This is checked once per item, after all of its fields are read. An item that ran
               // past the end of the bits is not written and the packet returns false, but items
               // before it were already written.
               if(GetRemainBits() < 0) {
                  return (false);
               }

               if(m_Temp_T.InternalID != 0 || m_Temp_T.InternalID <= 32768) {
                  m_Temp_TS[m_Temp_T.RelativeID].InternalID = m_Temp_T.InternalID;
                  // A zero MessageType becomes -1, and nonzero types are left as they are.
                  if(m_Temp_TS[m_Temp_T.RelativeID].MessageType == 0) {
                     m_Temp_TS[m_Temp_T.RelativeID].MessageType = -1;
                  }

                  // One 10002 record is written per item, taken from the shared m_Temp_T.
                  WriteData(10002, 0L, m_Temp_T);
               }
            }

            return (true);
         }
      } else if(packetType == 2) {
         // Type 2 uses the same slot checks and item header as type 1. It differs only in the
         // presence bits that come before the deal part and the bid/ask part.
         requestSlot = GetValue(8);
         if(requestSlot >= 0x20) {
            return (false);
         } else if(sExpId >= 0x20) {
            return (false);
         } else if (mBottom) {
            return (false);
         } else {
            if (mTopBottom == 0) {
               if(sExpId != requestSlot && (m_SkyID[(int)requestSlot].RequestID == 0 || m_SkyID[(int)requestSlot].Count == 0)) {
                  logStructAndCheck((short) 4, (int) sError, (int) sCount, 0, 0, 0);
                  return (false);
               }
            } else if(mTopBottom == requestSlot) {
               mTopBottom = 0;
            } else if(sExpId != requestSlot && (m_SkyID[(int)requestSlot].RequestID == 0 || m_SkyID[(int)requestSlot].Count == 0)) {
               return (false);
            }

            syncQuotationSlots(requestSlot);
            mCache = requestSlot;
            if(sCount == -1) {
               sCount = requestSlot;
            }

            if(m_SkyID[(int)mCache].RequestID == 0 || m_SkyID[(int)mCache].Count == 0) {
               logStructAndCheck((short) 4, (int) sError, (int) sCount, 0, 0, 0);
               return (false);
            }

            long itemCount = GetValue(8) + 1;

            for(item = 0; item < itemCount; item++) {
               value = GetValue(8);
               if(value >= 128) {
                  logStructAndCheck((short) 3, (int) sError, (int) sCount, 0, 0, 0);
                  return (false);
               }

               m_Temp_T.RelativeID = (int)value;
               m_Temp_T.InternalID = m_SkyID[(int)mCache].StockQuotation[m_Temp_T.RelativeID].InternalID;
               // This is the presence bit for the deal part. When it is 0, Time, Price and Volume
               // are not read and keep whatever the previous item or packet left in the shared
               // record.
               if( GetValue(1) == 1 ) {
                  m_Temp_T.DealFlag = true;
               } else {
                  m_Temp_T.DealFlag = false;
               }
               
               long readValue;
               if(m_Temp_T.DealFlag) {
                  dealType = GetValue(2);
                  if(dealType == 0) {
                     m_Temp_T.Time = 0;
                  } else {
                     value = GetValue(6);
                     m_Temp_T.Time = (int)value;
                  }

                  switch((int)dealType) {
                  case 0:
                     m_Temp_T.Price = 0x80000000;
                     break;
                  case 1:
                     readValue = GetValue(5, true);
                     m_Temp_T.Price = (int)readValue;
                     break;
                  case 2:
                     readValue = GetValue(16, true);
                     m_Temp_T.Price = (int)readValue;
                     break;
                  case 3:
                     readValue = GetValue(32, true);
                     m_Temp_T.Price = (int)readValue;
                  default:
                     break;
                  }

                  switch((int)dealType) {
                  case 0:
                     m_Temp_T.Volume = 0;
                     break;
                  case 1:
                     readValue = GetValue(8);
                     m_Temp_T.Volume = (int)readValue;
                     break;
                  case 2:
                     readValue = GetValue(16);
                     m_Temp_T.Volume = (int)readValue;
                     break;
                  case 3:
                     readValue = GetValue(32);
                     m_Temp_T.Volume = (int)readValue;
                  default:
                     break;
                  }
               }
               
               m_Temp_T.BidMP = m_Temp_T.AskMP = false;
               for(int level = 0; level < 5; level++) {
                  m_Temp_T.BidPrice[level] = 0x80000000;
                  m_Temp_T.BidShare[level] = 0;
                  m_Temp_T.AskPrice[level] = 0x80000000;
                  m_Temp_T.AskShare[level] = 0;
               }
               
               // This is the presence bit for the bid/ask part. Levels were already reset, so an
               // absent part reads as no price and zero shares, while FiveBidAskFlag keeps its
               // previous value.
               if( GetValue(1) == 1 ) {
                  m_Temp_T.BidAskFlag = true;
               } else {
                  m_Temp_T.BidAskFlag = false;
               }
               
               if( m_Temp_T.BidAskFlag )
               {
                  long bidAskType = GetValue(2);
                  int sizeCode;
                  if(bidAskType == 1) {
                     m_Temp_T.FiveBidAskFlag = false;
                     long bidWidth = GetValue(2);
                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(bidWidth > 0) {
                        if(m_Temp_T.BidPrice[0] == 0) {
                           m_Temp_T.BidMP = true;
                           m_Temp_T.BidPrice[0] = 0x80000000;
                        } else if(m_Temp_T.BidPrice[0] > 0) {
                           --m_Temp_T.BidPrice[0];
                        }
                     }

                     long askWidth = GetValue(2);
                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(askWidth > 0) {
                        if(m_Temp_T.AskPrice[0] == 0) {
                           m_Temp_T.AskMP = true;
                           m_Temp_T.AskPrice[0] = 0x80000000;
                        } else if(m_Temp_T.AskPrice[0] > 0) {
                           --m_Temp_T.AskPrice[0];
                        }
                     }
                  } else if(bidAskType == 2) {
                     m_Temp_T.FiveBidAskFlag = false;
                     long bidWidth = GetValue(2);
                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        m_Temp_T.BidPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(bidWidth > 0) {
                        if(m_Temp_T.BidPrice[0] == 0) {
                           m_Temp_T.BidMP = true;
                           m_Temp_T.BidPrice[0] = 0x80000000;
                        } else if(m_Temp_T.BidPrice[0] > 0) {
                           --m_Temp_T.BidPrice[0];
                        }
                     }

                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(10);
                        m_Temp_T.BidShare[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16);
                        m_Temp_T.BidShare[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32);
                        m_Temp_T.BidShare[0] = (int)readValue;
                     default:
                        break;
                     }

                     long askWidth = GetValue(2);
                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        m_Temp_T.AskPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(askWidth > 0) {
                        if(m_Temp_T.AskPrice[0] == 0) {
                           m_Temp_T.AskMP = true;
                           m_Temp_T.AskPrice[0] = 0x80000000;
                        } else if(m_Temp_T.AskPrice[0] > 0) {
                           --m_Temp_T.AskPrice[0];
                        }
                     }

                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(10);
                        m_Temp_T.AskShare[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16);
                        m_Temp_T.AskShare[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32);
                        m_Temp_T.AskShare[0] = (int)readValue;
                     default:
                        break;
                     }
                  } else if(bidAskType == 3) {
                     m_Temp_T.FiveBidAskFlag = true;
                     long levelCount = GetValue(3);
                     if(levelCount > m_Temp_T.BidPrice.length || levelCount > m_Temp_T.BidShare.length) {
                        return (false);
                     }
                     long delta = 0;
                     long price = 0;

                     for(int level = 0; level < levelCount; level++) {
                        int widthCode = (int)GetValue(2);
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(5, true);
                           break;
                        case 1:
                           delta = GetValue(8, true);
                           break;
                        case 2:
                           delta = GetValue(16, true);
                           break;
                        case 3:
                           delta = GetValue(32, true);
                        default:
                           break;
                        }

                        if(level == 0) {
                           if(delta > 0) {
                              price = delta - 1;
                           } else if(delta < 0) {
                              price = delta;
                           } else {
                              m_Temp_T.BidMP = true;
                              price = 0x80000000;
                           }
                        } else if(level == 1) {
                           price = delta;
                        } else {
                           price -= delta;
                        }

                        m_Temp_T.BidPrice[level] = (int)price;
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(10);
                           break;
                        case 1:
                           delta = GetValue(16);
                           break;
                        case 2:
                           delta = GetValue(24);
                           break;
                        case 3:
                           delta = GetValue(32);
                        default:
                           break;
                        }

                        m_Temp_T.BidShare[level] = (int)delta;
                     }

                     levelCount = GetValue(3);
                     if(levelCount > m_Temp_T.AskPrice.length || levelCount > m_Temp_T.AskShare.length) {
                        return (false);
                     }
                     delta = 0;
                     price = 0;

                     for(int level = 0; level < levelCount; level++) {
                        int widthCode = (int)GetValue(2);
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(5, true);
                           break;
                        case 1:
                           delta = GetValue(8, true);
                           break;
                        case 2:
                           delta = GetValue(16, true);
                           break;
                        case 3:
                           delta = GetValue(32, true);
                        default:
                           break;
                        }

                        if(level == 0) {
                           if(delta > 0) {
                              price = delta - 1;
                           } else if(delta < 0) {
                              price = delta;
                           } else {
                              m_Temp_T.AskMP = true;
                              price = 0x80000000;
                           }
                        } else if(level == 1) {
                           price = delta;
                        } else {
                           price += delta;
                        }

                        m_Temp_T.AskPrice[level] = (int)price;
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(10);
                           break;
                        case 1:
                           delta = GetValue(16);
                           break;
                        case 2:
                           delta = GetValue(24);
                           break;
                        case 3:
                           delta = GetValue(32);
                        default:
                           break;
                        }

                        m_Temp_T.AskShare[level] = (int)delta;
                     }
                  }
               }

               if(GetRemainBits() < 0) {
                  return (false);
               }

               if(m_Temp_T.InternalID != 0 || m_Temp_T.InternalID <= 32768) {
                  m_Temp_TS[m_Temp_T.RelativeID].InternalID = m_Temp_T.InternalID;
                  if(m_Temp_TS[m_Temp_T.RelativeID].MessageType == 0) {
                     m_Temp_TS[m_Temp_T.RelativeID].MessageType = -1;
                  }

                  WriteData(10002, 0L, m_Temp_T);
               }
            }

            return (true);
         }
      } else if(packetType == 0) {
         // The status layout is a 4-bit group and a presence bit, then a 2-bit status and a 1-bit
         // pause. That is 8 bits when present and 5 when absent.
         long status = GetValue(4);
         m_F.Group = (int)status;
         if(GetValue(1) == 1) {
            status = GetValue(2);
            m_F.Status = (int)status;
            status = GetValue(1);
            m_F.Pause = (int)status;
         } else {
            // Without the status bits, status defaults to 3 and pause to 0.
            m_F.Status = 3;
            m_F.Pause = 0;
         }

         // The 10001 record is written only when every status bit was available.
         if(GetRemainBits() < 0) {
            return (false);
         } else {
            WriteData(10001, 0L, m_F);
            return (true);
         }
      } else {
         return (true);
      }
   }
}
