/*
 * Keeps a per-device usage log, an account list and a healthy-status file in a per-package data
 * directory, all through one shared RandomAccessFile that each method opens and closes around its
 * own work. Callers queue bit-packed records with WriteDataToBuff, which flushes them in 128-byte
 * batches through WriteDataToFile to a log named after BmsData.GetSerialNumber(). The log starts
 * with a 20-byte header (an int version then eight shorts) that validateFileHeader recreates
 * whenever it is too short or of another version. Once the log reaches FILE_SIZE_MAX it is copied
 * to a temp file and trimLogFile rebuilds it, using scanRecords and GetValue to find the first
 * record dated within the last RETAIN_DAY days. ReadDataFromFile and WriteCopyFile move a file in
 * chunks of up to 4000 bytes.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.serviceapi.CI_FILE_INFO;
import com.syronex.kernel.serviceapi.CI_HEALTHY;
import com.syronex.kernel.serviceapi.CI_UPLOAD_BORKER;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class ClientInfoData
{
	/**
	 * Static, so shared by every instance; openFile only opens a new file when this is null, so
	 * each method pairs openFile with closeFile, and another file can only be opened after the
	 * previous one is closed.
	 */
	private static RandomAccessFile currentFile;
	public	static final int 	HEALTHY_FILE_VERSON	= 1;
	public	static final int 	FILE1_VERSION		= 1;	// File Header Version
	public	static final int 	FILE2_VERSION		= 1;	// Account File Version
	public	static final int 	RETAIN_DAY			= 10;	// How many days keep its data for compress
	public static final int 	DATAMAX				= 128;	// Buffer Size
	public	static final int 	FILE_SIZE_MAX		= 307200;	// File Size Max before trimming
	public static final int	FILE_READ_MAX		= 4096;	// For compress
	/**
	 * Count of bytes queued in buffer; WriteDataToFile resets it to 0 after a successful append or
	 * when no serial number exists.
	 */
	private int bufferLength	= 0;
	/**
	 * Length of the log as last measured after an append or a header access on logPath;
	 * GetFileInfo reports it and WriteDataToFile compares it with FILE_SIZE_MAX.
	 */
	private long fileSize = 0;
	private String logPath;
	/**
	 * Current date from the header, packed as year*10000 + month*100 + day, or 0 after a fresh
	 * header.
	 */
	private int logDate			= 0;
	/**
	 * False until a positive serial number has given the log a path and a checked header.
	 */
	private boolean logReady= false;
	
	public static final String ACCOUNT_NAME		= "account.dat";
	public static final String HEALTHY_NAME		= "healthy.dat";
	public static final String Copy_FILE_NAME		= "Copy.temp";
	public static final String USERLOG_PATH		= "/files/Service31/";
	public static final String MAIN_PATH			= "data/data/";
	public static final String TEMP_PATH			= "Temp";
	
	
	private String accountPath;
	private String healthyPath;
	private String dataDir;
	
	private String logTag		= "ClientInf";
	private byte[] buffer	= null;
	/**
	 * In-memory copy of the log's 20-byte header; initFileHeader, SetLogTime and accessFileHeader
	 * read and change it.
	 */
	private CI_File_Header fileHeader = null;
	/**
	 * Builds the relative directory data/data/<packageName>/files/Service31/ and, when a serial
	 * number is already available, prepares the log; otherwise logPath stays null and
	 * WriteDataToFile retries the setup on its first flush.
	 */
	public ClientInfoData(String packageName)
	{
		buffer 		= new byte[DATAMAX];
		fileHeader	= new CI_File_Header();
		
		dataDir	= MAIN_PATH + packageName + USERLOG_PATH;
		
		File dir	= new File(dataDir);
		// mkdir creates only the last directory level and its result is ignored, so an existing
		// directory causes no error.
		dir.mkdir();
		
		long serialnumber		= BmsData.GetSerialNumber();
		
		if (serialnumber > 0)
		{
			logPath = dataDir + serialnumber + ".log";
			validateFileHeader();
			// Example: month 7 and day 9 add 709 to year*10000; a freshly written header gives 0.
			logDate	= (fileHeader.uCurrentYear*10000) + (fileHeader.uCurrentMonth*100) + (fileHeader.uCurrentDay);
			logReady = true;
		}
		accountPath = dataDir + ACCOUNT_NAME;
		healthyPath = dataDir + HEALTHY_NAME;
		KernelLog.d(logTag, "ClientInfoData Ini StartDate = " + logDate + " Path=" + logPath);
	}
	
	/**
	 * Flushes any queued bytes, then drops the buffer and header, so this must be the last call on
	 * the instance.
	 */
	public	void Destroy()
	{
		if (bufferLength > 0)
		{
			WriteDataToFile();
		}
		
		buffer 		= null;
		fileHeader	= null;
	}
	
	/**
	 * Copies the first len bytes of data into the 128-byte queue; the file is only written when
	 * the queue would overflow or on Destroy.
	 */
	public void WriteDataToBuff(int len, byte[] data)
	{
		// Example: with 120 bytes queued, adding 10 exceeds 128, so the 120 are flushed first and,
		// after a successful flush, the 10 new bytes land at index 0.
		if (bufferLength + len > DATAMAX)
		{
			WriteDataToFile();
		}
		
		for (int i =0; i < len; i++)
		{
			buffer[bufferLength++] = data[i];
		}

	}

	/**
	 * Appends the queued bytes to the end of the log and clears the queue, returning true only
	 * when the append happened; it also completes the setup the constructor skipped and trims the
	 * log once it grows past FILE_SIZE_MAX.
	 */
	public boolean WriteDataToFile()
	{
		String tempPath = null;
		boolean result = false;
		long serialnumber = 0;
		
		tempPath = dataDir + TEMP_PATH;

		// Retries the serial-number lookup the constructor may have skipped.
		if (logReady == false)
		{
			serialnumber		= BmsData.GetSerialNumber();
			
			if (serialnumber > 0)
			{
				logPath = dataDir + serialnumber + ".log";
				validateFileHeader();
				logDate	= (fileHeader.uCurrentYear*10000) + (fileHeader.uCurrentMonth*100) + (fileHeader.uCurrentDay);
				KernelLog.d(logTag, "ClientInfoData Ini StartDate = " + logDate + " Path=" + logPath);
				logReady = true;
			}
			else
			{
				// Clear Buffer
				bufferLength = 0;
				buffer = null;
				buffer = new byte[DATAMAX];
				
				// Without a serial number there is no log to write, so the queued bytes are
				// discarded rather than kept.
				return false;
				
			}
		}

		openFile(logPath);
		if (currentFile != null)
		{
			try
			{
				// A log shorter than the 20-byte header was never initialized, so nothing is
				// appended and the queue is kept for a later attempt.
				if (currentFile.length() >= 20)
				{
					currentFile.seek(currentFile.length());
					currentFile.write(buffer, 0, bufferLength);
					KernelLog.d(logTag, "WriteDataToFile DataLen="+ bufferLength);
					
					// Clear Buffer
					bufferLength = 0;
					buffer = null;
					buffer = new byte[DATAMAX];

					result = true;
					
				}
				else
				{
					KernelLog.d(logTag, "WriteDataToFile Error!!");					
				}
				// Recorded even when nothing was appended, so the size check below and GetFileInfo
				// see the current length.
				fileSize = currentFile.length();
				
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Closed before trimming because trimLogFile reads the temp header through
		// accessFileHeader, whose openFile would otherwise reuse this log handle.
		closeFile();

		// Copies the log to dataDir + Temp, deletes the log, then trimLogFile rebuilds the log
		// from the copy and deletes the copy; this runs after the append that takes the file to
		// 307200 bytes or more.
		if ( (result == true) && (fileSize >= FILE_SIZE_MAX))
		{
			CopyToFile(logPath,	tempPath);
			DeleteFile(logPath);
			trimLogFile(tempPath, logPath);
		}

		return result;
	}

	/**
	 * Writes from offset 0 an int FILE2_VERSION, a short count and one UTF account and broker ID
	 * pair per entry; ReadAccountFile expects exactly this order.
	 */
	public boolean WriteAccountFile(CI_UPLOAD_BORKER info)
	{
		int i = 0;
		boolean result = false;
		openFile(accountPath);
		if (currentFile != null)
		{
			try
			{
				currentFile.seek(0);
				currentFile.writeInt(FILE2_VERSION);
				
				currentFile.writeShort(info.Count);

				for (i=0; i< info.Count; i++)
				{
					currentFile.writeUTF(info.Data[i].sAccount);
					currentFile.writeUTF(info.Data[i].sBrokerID);
					KernelLog.d(logTag, "Write Account " + info.Data[i].sAccount + " BrokerID " + info.Data[i].sBrokerID);
				}
	
				KernelLog.d(logTag, "WriteAccountFile Count " + info.Count);
				result = true;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeFile();

		return result;
	}
		
	/**
	 * Reads the layout written by WriteAccountFile into info, whose Data array must already hold
	 * Count non-null entries. Any failure, including an empty file or another version, deletes the
	 * account file so the next write starts over.
	 */
	public boolean ReadAccountFile(CI_UPLOAD_BORKER info)
	{
		int i = 0;
		boolean result = false;
		openFile(accountPath);
		if (currentFile != null)
		{
			try
			{
				KernelLog.d(logTag, "ReadAccountFile File length " + currentFile.length());
				if (currentFile.length() > 0)
				{
					currentFile.seek(0);
					if (currentFile.readInt() == FILE2_VERSION)
					{
						info.Count = currentFile.readShort();
						for (i=0; i< info.Count; i++)
						{
						info.Data[i].sAccount = new String(currentFile.readUTF());
						info.Data[i].sBrokerID = new String(currentFile.readUTF());
						KernelLog.d(logTag, "Read Account " + info.Data[i].sAccount +
													" BrokerID " + info.Data[i].sBrokerID);
						}
						KernelLog.d(logTag, "ReadAccountFile Count " + info.Count);		
						result = true;
					}
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeFile();

		if (result == false)
		{
			DeleteFile(accountPath);
		}
		
		return result;
	}
	
	/**
	 * Deletes the log and writes a fresh header stamped with the current time, which also resets
	 * logDate to 0; returns false only when logPath is empty.
	 */
	public boolean ClearFile()
	{
		boolean result = false;
		if (logPath.length() > 0)
		{
			DeleteFile(logPath);
			initFileHeader();
			accessFileHeader(false, fileHeader, logPath);
			result = true;
			KernelLog.d(logTag, "ClearFile OK");
		}
		else
		{
			KernelLog.d(logTag, "ClearFile Error");
		}

		return result;
	}
	
	/**
	 * Writes the header only when the packed date differs from logDate, so repeated calls for the
	 * same day cost no file access; e.g. month 11, day 3 packs as year*10000 + 1103.
	 */
	public	void SetLogTime(int startYear, int startMonth, int startDay)
	{
		int CDate	= 0;

		CDate		= (startYear*10000) + (startMonth*100) + (startDay);
		KernelLog.d(logTag, "SetLogTime Date=" + CDate + " CDate=" + CDate);
		if ((CDate != logDate) )
		{
			logDate	= CDate;
			fileHeader.uCurrentYear		= (short)startYear;
			fileHeader.uCurrentMonth	= (short)startMonth;
			fileHeader.uCurrentDay		= (short)startDay;
			
			// Because the target is logPath, this write also refreshes fileSize.
			accessFileHeader(false, fileHeader, logPath);
		}
	}
	
	public int GetLogTime()
	{
		return logDate;
	}
	
	/**
	 * Reports the cached size rather than reading the file, so it reflects the last flush or
	 * header access.
	 */
	public	void GetFileInfo(CI_FILE_INFO fileInfo)
	{
		fileInfo.lFileSize		= fileSize;
		fileInfo.sFilePath		= logPath;
	}
	
	/**
	 * Opens name read-write, creating it if absent; when a file is already open it keeps that
	 * handle and returns true, whatever name was given. An empty name or an open failure returns
	 * false and leaves currentFile null.
	 */
	private boolean	openFile(String name)
	{

		if (currentFile == null)
		{
			if (name.length() == 0)
			{
				return false;
			}
			try
			{
				currentFile = new RandomAccessFile(name, "rw");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes and forgets the shared handle so the next openFile can open a different file; returns
	 * false only when closing threw.
	 */
	private boolean closeFile()
	{
		boolean result = true;
		long tempSize = 0;

		if (currentFile != null)
		{
			try
			{
				tempSize = currentFile.length();
				currentFile.close();
			}
			catch (IOException e)
			{
				result = false;
			}
			currentFile = null;
		}
		KernelLog.d(logTag, "FileClose Size=" + tempSize);

		return result;
	}

	
	/**
	 * Reads the log header and, when the file is shorter than 20 bytes, unreadable or of another
	 * version, deletes the log and writes a fresh header; a matching header is kept and fileHeader
	 * holds its values.
	 */
	private boolean validateFileHeader()
	{
		boolean result = true;
		if (accessFileHeader(true, fileHeader, logPath) == true)
		{
			if (fileHeader.iVersion != FILE1_VERSION)
			{
				DeleteFile(logPath);
				if (initFileHeader())
				{
					result = accessFileHeader(false, fileHeader, logPath);
				}
				else
				{
					result = false;
				}
			}
		}
		else
		{
			DeleteFile(logPath);
			if (initFileHeader())
			{
				result = accessFileHeader(false, fileHeader, logPath);
			}
			else
			{
				result = false;
			}
		}
	    return result;
	}

	/**
	 * Resets fileHeader in memory only: start fields get the current date and time, current-date
	 * fields and logDate get 0. Calendar.MONTH is zero-based, hence the +1, and Calendar.HOUR is
	 * the 12-hour field, so uStartLogTime runs from 0 to 719 minutes.
	 */
	private boolean initFileHeader()
	{
		Calendar    iniTime = Calendar.getInstance();
		fileHeader.iVersion =  FILE1_VERSION;
		fileHeader.uStartLogYear = (short)iniTime.get(Calendar.YEAR);
		fileHeader.uStartLogMonth = (short)(iniTime.get(Calendar.MONTH) + 1);
		fileHeader.uStartLogDay = (short)iniTime.get(Calendar.DAY_OF_MONTH);
		fileHeader.uStartLogTime = (short)((iniTime.get(Calendar.HOUR) * 60) + iniTime.get(Calendar.MINUTE));
		fileHeader.uCurrentYear = 0;
		fileHeader.uCurrentMonth = 0;
		fileHeader.uCurrentDay = 0;
		fileHeader.uCurrentTime = 0;
		logDate	= 0;

		KernelLog.d(logTag, "IniFileInfo Y=" + fileHeader.uStartLogYear +
									" M=" + fileHeader.uStartLogMonth +
									" D=" + fileHeader.uStartLogDay);
		return true;
	}

	/**
	 * Reads or writes the 20-byte header at offset 0 of fileName: a 4-byte version, then eight
	 * shorts for start year, month, day, time and current year, month, day, time. A read from a
	 * file shorter than 20 bytes returns false and leaves info unchanged; an IOException also
	 * returns false.
	 */
	private boolean accessFileHeader(boolean isRead, CI_File_Header info, String fileName)
	{
		boolean result = false;
		
		openFile(fileName);

		if (currentFile != null)
		{
			result = true;
			try
			{
				if (isRead)
				{		
					if (currentFile.length() >= 20)
					{
						// Read FileHeader
						currentFile.seek(0);
						info.iVersion = currentFile.readInt();
						info.uStartLogYear = currentFile.readShort();
						info.uStartLogMonth = currentFile.readShort();
						info.uStartLogDay = currentFile.readShort();
						info.uStartLogTime = currentFile.readShort();
						info.uCurrentYear = currentFile.readShort();
						info.uCurrentMonth = currentFile.readShort();
						info.uCurrentDay = currentFile.readShort();
						info.uCurrentTime = currentFile.readShort();

						KernelLog.d(logTag, "Read FileHeader Ver=" + info.iVersion +
												" SY=" + info.uStartLogYear +
												" SM=" + info.uStartLogMonth +
												" SD=" + info.uStartLogDay);
						KernelLog.d(logTag, "CY=" + info.uCurrentYear +
									" CM=" + info.uCurrentMonth +
									" CD=" + info.uCurrentDay);

					}
					else
					{
						result	= false;
					}
				}
				else
				{
					// Write FileHeader
					currentFile.seek(0);
					currentFile.writeInt(info.iVersion);
					currentFile.writeShort(info.uStartLogYear);
					currentFile.writeShort(info.uStartLogMonth);
					currentFile.writeShort(info.uStartLogDay);
					currentFile.writeShort(info.uStartLogTime);
	
					currentFile.writeShort(info.uCurrentYear);
					currentFile.writeShort(info.uCurrentMonth);
					currentFile.writeShort(info.uCurrentDay);
					currentFile.writeShort(info.uCurrentTime);

					KernelLog.d(logTag, "Write FileHeader Ver=" + info.iVersion +
												" SY=" + info.uStartLogYear +
												" SM=" + info.uStartLogMonth +
												" SD=" + info.uStartLogDay);
	
					KernelLog.d(logTag, "CY=" + info.uCurrentYear +
									" CM=" + info.uCurrentMonth +
									" CD=" + info.uCurrentDay);
				}
				// Get File Size
				if (logPath.compareTo(fileName) == 0)
				{
					fileSize = currentFile.length();
				}		
			} catch (IOException e)
			{
				result = false;
				e.printStackTrace();
			}
			closeFile();
		}
		return result;
	}

	/**
	 * Overwrites the start of the healthy file with an int version and four shorts: year, month,
	 * day and count.
	 */
	boolean writeHealthyFile(CI_HEALTHY healthyInfo)
	{
		boolean result = false;
		openFile(healthyPath);
		if (currentFile != null)
		{
			try
			{
				currentFile.seek(0);
				currentFile.writeInt(HEALTHY_FILE_VERSON);
				currentFile.writeShort(healthyInfo.wYear);
				currentFile.writeShort(healthyInfo.wMonth);
				currentFile.writeShort(healthyInfo.wDay);
				currentFile.writeShort(healthyInfo.wHealthyStkCount);
				KernelLog.d(logTag, "WriteHealthyFile Year = " + healthyInfo.wYear
						 + " Month = " + healthyInfo.wMonth
						 + " Day = " + healthyInfo.wDay
						 + " HealthyStkCount = "+ healthyInfo.wHealthyStkCount);
				
				result = true;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeFile();

		return result;
	}
	
	/**************************************************************************
	 * FUNCTION				: DefaultHealthy
	 * DESCRIPTION			: Intialize CI_HEALTHY structure
	 * PARAMETER
	 *                        healthyInfo - Structure of CI_HEALTHY
	 * REMARK               : 
	 **************************************************************************/
	public void DefaultHealthy(CI_HEALTHY healthyInfo)
	{ 
		Calendar tempCal	= Calendar.getInstance();
		healthyInfo.wYear = (short)tempCal.get(Calendar.YEAR);
		// Calendar months are zero-based, so 1 is added to store 1 to 12.
		healthyInfo.wMonth = (short)(tempCal.get(Calendar.MONTH) + 1);
		healthyInfo.wDay = (short)tempCal.get(Calendar.DAY_OF_MONTH);
		healthyInfo.wHealthyStkCount = 0;
	}
	
	/**************************************************************************
	 * FUNCTION				: DeleteFile
	 * DESCRIPTION			: To Delete File
	 * PARAMETER
	 *                        f - path of the file to delete
	 * REMARK               : 
	 **************************************************************************/
	public boolean DeleteFile(String f)
	{
		File file;
		// An empty path returns false without touching the disk; a missing file also returns false
		// because delete fails.
		if (f.length() > 0)
		{
			file = new File(f);
			if (file.delete())
			{
				KernelLog.d(logTag, "DeleteFile OK Name " + f);
				return true;
			}
			KernelLog.d(logTag, "DeleteFile Error!! Name " + f);
		}
		return false;

	}

	/**************************************************************************
	 * FUNCTION				: trimLogFile
	 * DESCRIPTION			: To Clip old data
	 * PARAMETER
	 *                        arg1 - source file from
	 *                        arg2 - destination file to
	 * REMARK               : 
	 **************************************************************************/
	boolean trimLogFile(String tempPath, String logPath)
	{
		// From temp to log
		RandomAccessFile sourceFile	= null;
		// Rebuilds the log at logPath from the copy at tempPath, keeping the header and the
		// records from the first one dated on or after the cutoff; the copy is deleted at the end.
		RandomAccessFile destFile	= null;
		long fileLen	= 0;
		long recordLen	= 0;
		long addFinish	= 0;
		long leftLen	= 0;
		// Filled by setDateDaysBefore with the cutoff date and by scanRecords with the byte offset
		// of the record it stopped at.
		CI_DATE_TIME retainDate = new CI_DATE_TIME();
		CI_File_Header oldFileHeader = new CI_File_Header();
		byte[] tempBuff	= new byte[FILE_READ_MAX];
		
		// Read FileHeader
		boolean headerRead = accessFileHeader(true, oldFileHeader, tempPath);

		// Open source File
		if (tempPath.length() != 0)
		{
			try
			{
				// Opened directly rather than through openFile because the source and destination
				// must be open at the same time.
				sourceFile = new RandomAccessFile(tempPath, "rw");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				sourceFile	= null;
			}
		}
		
		// Open dest File
		if (tempPath.length() != 0)
		{
			try
			{
				destFile = new RandomAccessFile(logPath, "rw");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				destFile	= null;
			}
		}
		
		// Start Processing
		if (sourceFile != null)
		{
			try
			{
				fileLen		= sourceFile.length();
				// Cutoff is today minus RETAIN_DAY days.
				setDateDaysBefore(retainDate, RETAIN_DAY, false);

				if (fileLen != 0)
				{
					// Skips the copy's 20-byte header so scanning starts at the first record.
					sourceFile.seek(20);
					if (headerRead)
					{
						// Write Header
						destFile.seek(0);

						destFile.writeInt(oldFileHeader.iVersion);
						destFile.writeShort(oldFileHeader.uStartLogYear);
						destFile.writeShort(oldFileHeader.uStartLogMonth);
						destFile.writeShort(oldFileHeader.uStartLogDay);
						destFile.writeShort(oldFileHeader.uStartLogTime);
						destFile.writeShort(oldFileHeader.uCurrentYear);
						destFile.writeShort(oldFileHeader.uCurrentMonth);
						destFile.writeShort(oldFileHeader.uCurrentDay);
						destFile.writeShort(oldFileHeader.uCurrentTime);

						// Length after the new header, 20 since logPath was deleted beforehand; it
						// also serves as the header size when mapping chunk offsets back to
						// positions in the copy.
						addFinish	= destFile.length();

						// Bytes of the copy's record area already passed over, so each chunk read
						// begins at totalRead + addFinish.
						long totalRead = 0;
						// Start to scan file
						while ((recordLen = sourceFile.read(tempBuff, 0,
								FILE_READ_MAX)) > 0)
						{
							// On true, rlOffset is the byte within this chunk where the first
							// retained record starts; e.g. totalRead 8000, addFinish 20 and
							// rlOffset 100 give source offset 8120, and everything from there to
							// the end is copied.
							if (scanRecords(tempBuff, recordLen, retainDate) == true)
							{
								// Skip the outdated records
								sourceFile.seek(retainDate.rlOffset + totalRead + addFinish);

								leftLen	= fileLen -(totalRead + addFinish + retainDate.rlOffset);
								// If more than FILE_SIZE_MAX bytes would still remain, nothing is
								// copied and the log keeps only its header.
								if (leftLen > FILE_SIZE_MAX)
								{
									break;
								}

								while ((recordLen = sourceFile.read(tempBuff, 0,
										FILE_READ_MAX)) > 0)
								{
									destFile.write(tempBuff, 0, (int)recordLen);
								}

								break;
							}
							else
							{
								// No retained date in this chunk: rlOffset is where its last
								// parsed record began, so the next read restarts there and a
								// record cut by the chunk end is parsed whole; an rlOffset of 0
								// means no progress and ends the scan.
								if (retainDate.rlOffset == 0)
								{
									break;
								}
								totalRead	+= retainDate.rlOffset;
								sourceFile.seek(totalRead + addFinish);
								// Stops once the read position reaches the end of the copy.
								if (fileLen <= (totalRead + addFinish) )
								{
									break;
								}
							}
						}
					}
				}
				if (sourceFile != null)
				sourceFile.close();
				if (destFile != null)
				destFile.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Delete temp file
		DeleteFile(tempPath);

		return false;
	}
	
	/**************************************************************************
	 * FUNCTION				: scanRecords
	 * DESCRIPTION			: Check from records if has still a day of data need to keep
	 * PARAMETER
	 *                        inLen - Record length
	 *                        retainDate - day of data
	 * REMARK               : 
	 **************************************************************************/
	boolean scanRecords(byte[] data, long inLen, CI_DATE_TIME retainDate)
	{
		// Walks the bit-packed records in data up to inLen and returns true at the first date
		// record on or after retainDate, leaving in rlOffset the byte where that record begins, or
		// on false where the last record began. moveByte counts whole bytes consumed and tracks
		// encValue.startLen.
		long	moveByte	= 0;
		CI_EncDecValue encValue = new CI_EncDecValue();
		long totalLen	= inLen*8;
		
		int year = 0;
		int month = 0;
		int day = 0;

		moveByte				= 0;
		retainDate.rlOffset		= 0;

		// Treats bit 0 of data[0] as the start of a record.
		encValue.startBit		= 0;
		encValue.startLen		= (int)moveByte;
		
		do
		{
			// Saved before any field of this record is read, so it names the byte holding the
			// record's 4-bit type.
			retainDate.rlOffset	= moveByte;

			// Get Body of this record
			encValue.bitCount	= 4;
			moveByte			+= GetValue(data, encValue);
			switch( (int)encValue.value )
			{
			// Date record: 4-bit length, 7-bit year counted from 2008, 4-bit month and 5-bit day,
			// so years 2008 to 2135 fit.
			case 1:

				{
					// From Current Position to get the date
					encValue.bitCount	= 4;
					moveByte			+= GetValue(data, encValue);
					long recodeLen		= encValue.value;
					
					encValue.bitCount		= 7;
					moveByte				+= GetValue(data, encValue);
					long tempYear		= encValue.value;
					
					encValue.bitCount		= 4;
					moveByte				+= GetValue(data, encValue);
					long tempMonth		= encValue.value;
					
					encValue.bitCount		= 5;
					moveByte				+= GetValue(data, encValue);
					long tempDay		= encValue.value;

					year	= (int)Math.abs(tempYear+2008);
					month	= (int)Math.abs(tempMonth);
					day		= (int)Math.abs(tempDay);
					KernelLog.d(logTag, "RestoreCode TYPE_DATE Year = " + year + " Month = " + month + " Day = " + day + " Len = " + recodeLen);
					// If current code reach recent days then stop comparing
					if (year == retainDate.uYear)
					{
						if (month == retainDate.uMonth)
						{
							if (day >= retainDate.uDay)	// If current day == Retain Date, it could be a incomplet record
							{
								return true;
							}
						}
						else if (month > retainDate.uMonth )
						{
							return true;

						}
					}
					else if (year > retainDate.uYear)
					{
						return true;
					}
				}
				break;
				
			// Screen-change record: 4-bit length and two 8-bit screen IDs, read only to reach the
			// next record.
			case 2:
				encValue.bitCount	= 4;
				moveByte			+= GetValue(data, encValue);
				long tempLen		= encValue.value;
				
				encValue.bitCount	= 8;
				moveByte			+= GetValue(data, encValue);
				long tempScreenID	= encValue.value;
				
				encValue.bitCount	= 8;
				moveByte			+= GetValue(data, encValue);
				long temptSubScreenID = encValue.value;
				
				KernelLog.d(logTag, "RestoreCode TYPE_CHANGESCREEN MainScreen = " + tempScreenID + " SubScreen = "+ temptSubScreenID
					 + " Len = " + tempLen);
				break;


			// Types 3 and 4 share one layout of 4, 4 and 12 bits, skipped without use.
			case 3:
				encValue.bitCount	= 4;
				moveByte			+= GetValue(data, encValue);
				encValue.bitCount	= 4;
				moveByte			+= GetValue(data, encValue);
				encValue.bitCount	= 12;
				moveByte			+= GetValue(data, encValue);
				break;

			case 4:
				encValue.bitCount	= 4;
				moveByte			+= GetValue(data, encValue);
				encValue.bitCount	= 4;
				moveByte			+= GetValue(data, encValue);
				encValue.bitCount	= 12;
				moveByte			+= GetValue(data, encValue);
				break;

			default:
				// Unknown record type, stop scanning
				moveByte			= inLen;
				break;
			}
		} while (moveByte*8 <= (totalLen-24));
		return false;
	}

	/**************************************************************************
	 * FUNCTION				: setDateDaysBefore
	 * DESCRIPTION			: Set the Date that need to keep its data
	 * PARAMETER
	 *                        arg1 -  Structure of CI_DATE_TIME
	 *                        arg2 -  days before
	 *                        arg3 -  not used
	 * REMARK               : 
	 **************************************************************************/
	void setDateDaysBefore(CI_DATE_TIME dateTime, int daysBefore, boolean isAdd)
	{
		// Turns today into a day count via DateConvert, subtracts daysBefore and converts back, so
		// month and year boundaries are left to DateConvert; the packed year*10000 + month*100 +
		// day result is then split into its parts.
		int currentDate = 0;

		Calendar    iniTime = Calendar.getInstance();

		// Get Current Date and turn into days
		currentDate= iniTime.get(Calendar.YEAR)*10000 + (iniTime.get(Calendar.MONTH)+1)*100 + (iniTime.get(Calendar.DAY_OF_MONTH));
		currentDate = DateConvert.LDateToDays(currentDate);
		currentDate -= daysBefore;
		currentDate = DateConvert.DaysToLDate(currentDate);
		
		// Set year,month and day
		dateTime.uYear	= (short)(currentDate/10000);
		dateTime.uMonth	= (byte)((currentDate%10000)/100);
		dateTime.uDay	= (byte)(currentDate%100);
	}


	/**************************************************************************
	 * FUNCTION				: ReadDataFromFile
	 * DESCRIPTION			: Read file by Offset 
	 * PARAMETER
	 *                        argv1 - path
	 *                        argv2 - offset
	 *                        argv3 - CI_COPY_FILE instance 
	 * REMARK               : 
	 **************************************************************************/
	public boolean ReadDataFromFile(String fileName, int offset, CI_COPY_FILE output)
	{
		// Reads up to 4000 bytes from offset into output.sData, setting uFileLen to the whole file
		// length and uDataLen to the bytes read. Returns false at or past the end, so a caller can
		// page by adding uDataLen to offset; e.g. a 9000-byte file yields 4000, 4000 and 1000
		// bytes at offsets 0, 4000 and 8000.
		boolean result = false;
		
		// A failed open leaves nothing open, so the early return skips closeFile.
		if (openFile(fileName) == false)
		{
			return result;
		}
		if (currentFile != null)
		{
			try
			{
				output.uFileLen	= (int)currentFile.length();

				if (currentFile.length() > offset)
				{
					currentFile.seek(offset);
					
					int remainLen	= output.uFileLen - offset;
					// Read data
					if (remainLen <= 4000)
					{
						// If remain data length is lower than allow
						output.uDataLen	= (short)currentFile.read(output.sData, 0, remainLen);
					}
					else
					{
						// Read data of allowed length
						output.uDataLen	= (short)currentFile.read(output.sData, 0, 4000);
					}

					if (output.uDataLen > 0)
					{
						result	= true;
					}
					KernelLog.d(logTag, "ReadDataFromFile ReadDataLen = " + output.uDataLen);
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeFile();

		return result;
	}
	
	/**************************************************************************
	 * FUNCTION				: GetFilePath
	 * DESCRIPTION			: According a type to get its correspond Path
	 * PARAMETER
	 * 						 arg1 - A type to get a Path
	 * REMARK               :
	 **************************************************************************/
	public String GetFilePath(int type)
	{
		// Type 0 gives the log path, which is null until a serial number is known; any other type
		// gives stk.temp in the data directory.
		String result = null;
		
		String name = dataDir
				+ "stk.temp";

		if (type == 0)
		{
			result = logPath;
		}
		else
		{
			result = name;
		}
		
		return result;
	}
	
	/**************************************************************************
	 * FUNCTION				: CopyToFile
	 * DESCRIPTION			: Copy a file to another file
	 * PARAMETER
	 *                        argv1 - file from
	 *                        argv2 - file to
	 * REMARK               : 
	 **************************************************************************/
	public boolean CopyToFile(String oldName, String newName)
	{

		// Streams oldName into newName in 1024-byte blocks, creating newName if needed;
		// FileOutputStream truncates an existing newName, so it ends up an exact copy. Returns
		// false when oldName is missing or any step throws.
		boolean result = false;
		try
		{
			int byteread = 0;
			File oldfile = new File(oldName);
			File newfile = new File(newName);

			if (oldfile.exists())
			{
				if (!newfile.exists())
				{
					if (!newfile.createNewFile())
					{
						return false;
					}
				}
				byte tempBuffer[] = new byte[1024];
				FileInputStream inStream = new FileInputStream(new File(oldName));
				FileOutputStream outStream = new FileOutputStream(new File(newName));

				KernelLog.d(logTag, "CopyToFile File1 = " + oldName + " Len = " + inStream.available() + " File2 = " + newName);
				while ( (byteread = inStream.read(tempBuffer)) != -1)
				{
					outStream.write(tempBuffer, 0, byteread);
				}
				inStream.close();
				outStream.close();
				result = true;
			}
			else
			{
				return false;
			}
		}
		catch (FileNotFoundException ex1)
		{
			KernelLog.d(logTag, "FileNotFoundException");
		}
		catch (ArrayIndexOutOfBoundsException ex2)
		{
			KernelLog.d(logTag, "ArrayIndexOutOfBoundsException");
		}
		catch (java.io.IOException ex3)
		{
			KernelLog.d(logTag, "IOException");
		}

		if (result)
		{
			KernelLog.d(logTag, "Copy OK");
		}
		else
		{
			KernelLog.d(logTag, "Copy Error");

		}
		return result;
	}
	
	/**************************************************************************
	 * FUNCTION				: WriteFile
	 * DESCRIPTION			: Write data into the end of a file
	 * PARAMETER
	 *                        argv1 - file to write in
	 *                        argv2 - source data
	 * REMARK               : 
	 **************************************************************************/
	public boolean WriteFile(String path, CI_FILE_DATA data)
	{
		// Appends uDataLength bytes of data.byData to the end of path, creating it if absent, and
		// returns true only when the file grew by exactly that many bytes.
		boolean result = false;

		openFile(path);
		if (currentFile != null)
		{
			try
			{
				long tempLen = currentFile.length();
				currentFile.seek(tempLen);
				currentFile.write(data.byData, 0, data.uDataLength);
				KernelLog.d(logTag, "WriteFile DataLength " +  data.uDataLength );
				if (currentFile.length() == (tempLen + data.uDataLength))
				{
					result = true;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		closeFile();

		return result;

	}

	/**************************************************************************
	 * FUNCTION				: moveFile
	 * DESCRIPTION			: Move a file to another path
	 * PARAMETER
	 *                        argv1 - the file will be moved
	 *                        argv2 - the location which is ready to move in
	 * REMARK               : 
	 **************************************************************************/
	boolean moveFile(String srcFile, String destFile)
	{
		// Copy then delete; if the source cannot be deleted, the copy is removed so the file
		// exists only at srcFile and false is returned.
		boolean result = false;

		if (CopyToFile(srcFile, destFile))
		{
			result = DeleteFile(srcFile);
			
			if (!result)
			{
				DeleteFile(destFile);
			}
		}
		
		return result;
	}

	/**************************************************************************
	 * FUNCTION				: WriteCopyFile
	 * DESCRIPTION			: Append data to the end of a file
	 * PARAMETER
	 *                        argv1 - the data will be wrote
	 *                        argv2 - which file be write into
	 *                        argv3 - true: Delete the file in the path first
	 * REMARK               : 
	 **************************************************************************/
	public static void WriteCopyFile(CI_COPY_FILE input, String path,
			boolean isDelete)
	{
		// Appends input.uDataLen bytes of input.sData to path, first deleting it when isDelete is
		// set so it restarts empty; with chunks from ReadDataFromFile, pass true for the first
		// chunk and false afterwards. It uses a local handle and never touches the shared
		// currentFile.
		boolean result = false;
		File file = null;
		RandomAccessFile currentFile = null;
		long tempSize = 0;

		if (path.length() != 0)
		{
			try
			{
				if (isDelete)
				{
					file = new File(path);
					if (file.delete())
					{
						KernelLog.d("ClientInf", "WriteCopyFile DeleteFile OK Name " + path);
					}
					else
					{
						KernelLog.d("ClientInf", "WriteCopyFile DeleteFile Error!! Name " + path);

					}
				}
				currentFile = new RandomAccessFile(path, "rw");
				result = true;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				result	= false;
			}
		}

		
		if (result && (currentFile != null))
		{
			try
			{
				currentFile.seek(currentFile.length());
				currentFile.write(input.sData, 0,
						input.uDataLen);	
				tempSize = currentFile.length();
				currentFile.close();
				
				KernelLog.d("ClientInf", "WriteCopyFile Size=" + tempSize);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**************************************************************************
	 * FUNCTION				: SetValue
	 * DESCRIPTION			: According to CI_EncDecValue set Value value with BitLength arg to Data
	 * PARAMETER
	 *                        argv1 - data to set value in
	 *                        argv2 - get value from CI_EncDecValue structure
	 * REMARK               : 
	 **************************************************************************/
	public static byte SetValue(byte[] out, CI_EncDecValue data)
	{
		// Writes the low data.bitCount bits of data.value into out, most significant bit first,
		// from bit data.startBit of byte data.startLen, and advances both so the next call
		// continues where this one stopped. Bits are ORed in, so target bytes must start at zero;
		// data.bitCount and data.value change, so both are set before each call.
		byte result = 0;
		byte temp1 = 0;
		long tempValue = 0;
		byte count = 0;
		long remainValue = 0;
		int addZero2 = 0;

		
		if (data.bSigned)
		{
			// if value is less than 0, then reverse them
			if (data.value < 0)
			{
				addZero2 = 0x80000000;

				for (count = 0; count < (32 - data.bitCount); count++)
				{
					data.value = data.value ^ addZero2;	// set 1 in the bit positions
					addZero2 = addZero2 >> 1;
				}
			}
		}
		
		count	= 0;
		remainValue	= data.value;
		temp1	= 0;

		// Only when remain data bit length bigger than byte needed
		while (data.bitCount > 0)
		{
			// Get remain bit length for a byte
			temp1	= (byte)(8 - data.startBit);
			// Fewer bits left than free bits in this byte, so the partial-byte step below handles
			// them.
			if (data.bitCount < temp1)
			{
				// If remain bit length is less than a byte
				break;
			}

			// Get value of a byte
			data.bitCount	-= temp1;
			tempValue	= remainValue >> data.bitCount;

			// Set encoded value
			out[data.startLen + count]	|= (byte)tempValue;

			count++;

			// The Value without this byte
			remainValue = (tempValue << data.bitCount) ^ data.value;

			data.startBit += temp1;
			data.startBit %= 8;
		}

		// If for last byte
		// If remain bit length
		if (data.bitCount > 0)
		{
			// Set encoded value
			out[data.startLen + count]	|=
				(byte)(((byte)remainValue) << (8 - data.startBit - data.bitCount));

			data.startBit	+= data.bitCount;

		}
		
		// Example: startBit 0, bitCount 4 and value 5 OR 0x50 into the byte and leave startBit 4;
		// a following 4-bit value 12 fills the low half to 0x5C, completes the byte and returns 1.
		data.startLen	+= count;
		result	= count;
		
		return result;
	}

	/**************************************************************************
	 * FUNCTION				: GetValue
	 * DESCRIPTION			: Analyze a record and get its value
	 * PARAMETER
	 *                        argv1 - record
	 *                        argv2 - get bits length and value from CI_EncDecValue structure
	 * REMARK               : 
	 **************************************************************************/
	public static byte GetValue(byte[] source, CI_EncDecValue data)
	{
		// Mirror of SetValue: reads data.bitCount bits, most significant first, from bit
		// data.startBit of byte data.startLen into data.value, advances startBit and startLen, and
		// returns the number of whole bytes crossed. data.bitCount is used up, so it is set before
		// each call, as scanRecords does.
		byte	count	= 0;
		byte	bitIndex	= 0;
		long	tempLong	= 0;
		byte	temp1	= 0;
		int addZero2 = 0;
		byte dataLength = 0;
		
		// Initiate data according to structure
		data.value	= 0;
		dataLength	= data.bitCount;

		// Only when remain data bit length bigger than byte needed
		while (data.bitCount > 0)
		{
			// Get remain bit length for a byte
			temp1	= (byte)(8 - data.startBit);
			if (data.bitCount < temp1)
			{
				// If remain bit length is less than a byte
				break;
			}

			// Get value of a byte
			data.bitCount	-= temp1;

			// Shifting left by startBit and casting to byte drops the bits already consumed; &
			// 0xFF and the right shift bring the rest back down unsigned.
			tempLong = (byte)(source[data.startLen + count] << data.startBit) & 0xFF;
			tempLong = tempLong >> data.startBit;
			
			data.value |= tempLong << data.bitCount;

			count++;

			data.startBit += temp1;
			data.startBit %= 8;
		}

		// If for last byte
		if (data.bitCount > 0)
		{
			// Keeps only the top bitCount unread bits; e.g. from byte 0x5C at startBit 0 a 4-bit
			// read gives 5, and a second 4-bit read at startBit 4 gives 12 and advances startLen
			// by one.
			tempLong	= (byte)(source[data.startLen + count] << data.startBit) & 0xFF;
			tempLong	= tempLong >> (8 - data.bitCount);

			// Set encoded value
			data.value	|= tempLong;

			data.startBit	+= data.bitCount;
		}
		
		// Sign extension: a value at or above 2 to the power bitCount-1 is negative, so bits from
		// 31 down to bitCount are set; e.g. a signed 4-bit 14 is at least 8 and becomes -2.
		if (data.bSigned)
		{
			// Sign-extend negative values
			tempLong = 1;
			addZero2 = 0x80000000;
			for (bitIndex = 0; bitIndex < dataLength -1; bitIndex++)
			{
				tempLong = tempLong << 1; 	// value of the sign bit
			}

			if (data.value >= tempLong)
			{
				// Data is negative
				for (bitIndex = 0; bitIndex < (32 - dataLength); bitIndex++)
				{
					data.value = data.value | addZero2;
					addZero2 = addZero2 >> 1;
				}
			}
		}
		data.startLen	+= count;
		return count;
	}
}
