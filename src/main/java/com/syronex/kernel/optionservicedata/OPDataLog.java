/*
 * Persists an OP_STRUCT_PACKET_DATA under dirPath as two files: oprequestdata.dat holds its
 * serialized form and oppacketdata.dat holds its raw PacketData bytes. LoadRequestFile and
 * LoadPacketFile seed those files from raw resources through the client, LoadData reads both back
 * into the object, and the two Save methods overwrite and truncate them. SaveCopyLog copies both
 * files into a Service02 folder on external storage, DelFile removes them, and SendPacketData
 * hands the object to the client.
 */
package com.syronex.kernel.optionservicedata;

import android.os.Environment;

import com.syronex.kernel.optionservice.OP_STRUCT_PACKET_DATA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class OPDataLog
{
	private boolean mounted = false;
	private OptionServiceDataClient	client;
	private String dirPath;
	private OPStockMath stockMath;

	// 初始化
	public OPDataLog(OptionServiceDataClient client, String dirPath)
	{
		this.client = client;
		this.dirPath = dirPath;
		stockMath = new OPStockMath(null);

		// Mount state is captured once here, so SaveCopyLog sees the state at construction, not
		// the current one.
		this.mounted = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);
	}

	// UP期貨選擇權保留區資料
	public void LoadFile()
	{
		// UP期貨選擇權保留區資料
		LoadRequestFile();
		// UP保留委託回報資料
		LoadPacketFile();
	}

	public void LoadRequestFile()
	{
		String requestFile = dirPath + "/oprequestdata.dat";
		// The resource named oprequestdata of type raw is what the client copies into the request
		// file path.
		client.copyResToFile("oprequestdata", "raw", requestFile);
	}

	public void LoadPacketFile()
	{
		String packetFile = dirPath + "/oppacketdata.dat";
		client.copyResToFile("oppacketdata", "raw", packetFile);
	}

	public void LoadData(OP_STRUCT_PACKET_DATA optData)
	{
		// UP期貨選擇權保留區資料
		LoadRequestData(optData);

		// UP保留委託回報資料
		LoadPacketData(optData);
	}

	/**
	 * Returns false only when opening or reading fails; "rw" mode creates a missing file, so a
	 * missing file gives a zero-length array to setBytes instead of false.
	 */
	public boolean LoadRequestData(OP_STRUCT_PACKET_DATA optData)
	{
		String requestFile = dirPath + "/oprequestdata.dat";
		boolean bResult = true;
		RandomAccessFile raFile = null;

		// 開檔
		try
		{
			raFile = new RandomAccessFile(requestFile, "rw");
		}
		catch (FileNotFoundException e)
		{
			raFile = null;
			bResult = false;
		}

		// 從檔案讀取資料
		if (bResult == true)
		{
			// UP期貨選擇權資料
			OPStockMath stockMath = new OPStockMath(null);
			byte[] bytes = null;

			try
			{
				raFile.seek(0);
				bytes = new byte[(int) raFile.length()];
				raFile.read(bytes);
				// Deserialization starts at offset 0 of the whole file, using a local OPStockMath
				// instead of the stockMath field.
				optData.setBytes(bytes, 0, stockMath);

			}
			catch (IOException e)
			{
				bResult = false;
			}

			try
			{
				// Close runs even after a read failure, and its own exception is ignored, so the
				// result reflects only the open and the read.
				raFile.close();
			}
			catch (IOException e)
			{
			}
		}

		return bResult;

	}

	public boolean LoadPacketData(OP_STRUCT_PACKET_DATA optData)
	{
		String packetFile = dirPath + "/oppacketdata.dat";
		boolean bResult = true;
		RandomAccessFile raFile = null;

		// 開檔
		try
		{
			raFile = new RandomAccessFile(packetFile, "rw");
		}
		catch (FileNotFoundException e)
		{
			raFile = null;
			bResult = false;
		}

		// 從檔案讀取資料
		if (bResult == true)
		{
			try
			{
				raFile.seek(0);
				// PacketData is replaced by a new array sized to the file, dropping whatever it
				// held before.
				optData.PacketData = new byte[(int) raFile.length()];
				raFile.read(optData.PacketData);

			}
			catch (IOException e)
			{
				bResult = false;
			}

			try
			{
				raFile.close();
			}
			catch (IOException e)
			{
			}
		}

		return bResult;
	}

	// UP期貨選擇權保留區資料
	public void SaveRequestFile(OP_STRUCT_PACKET_DATA optData)
	{
		// Write errors are swallowed; only a failed create or open skips the write, and nothing is
		// reported to the caller.
		String requestFile = dirPath + "/oprequestdata.dat";
		boolean bResult = true;
		RandomAccessFile raFile = null;
		File f = new File(requestFile);

		// 初始化檔案，如果檔案已存在，不做任何動作
		if (f.exists() == false)
		{
			try
			{
				f.createNewFile();
			}
			catch (IOException e1)
			{
				bResult = false;
			}
		}

		// 開檔
		try
		{
			raFile = new RandomAccessFile(requestFile, "rw");
		}
		catch (FileNotFoundException e)
		{
			raFile = null;
			bResult = false;
		}

		// 寫入資料至檔案
		if (bResult == true)
		{
			// UP期貨選擇權資料
			byte[] bytes = new byte[optData.getBytesSize()];
			long nFileLength = 0;

			// getBytes fills the buffer through the shared stockMath field, and the buffer size
			// comes from getBytesSize.
			optData.getBytes(bytes, stockMath);
			nFileLength = bytes.length;

			try
			{
				raFile.seek(0);
				raFile.write(bytes);
			}
			catch (IOException e)
			{
			}

			// 關閉檔案及保證寫入磁碟
			try
			{
				// Truncation matters when the new data is shorter: a 100-byte file rewritten with
				// 60 bytes would otherwise keep 40 stale trailing bytes.
				raFile.setLength(nFileLength);
				raFile.close();
			}
			catch (IOException e)
			{
			}
		}

	}

	public void SavePacketFile(OP_STRUCT_PACKET_DATA optData)
	{

		String packetFile = dirPath + "/oppacketdata.dat";
		boolean bResult = true;
		RandomAccessFile raFile = null;
		File f = new File(packetFile);

		// 初始化檔案，如果檔案已存在，不做任何動作
		if (f.exists() == false)
		{
			try
			{
				f.createNewFile();
			}
			catch (IOException e1)
			{
				bResult = false;
			}
		}

		// 開檔
		try
		{
			raFile = new RandomAccessFile(packetFile, "rw");
		}
		catch (FileNotFoundException e)
		{
			raFile = null;
			bResult = false;
		}

		// 寫入資料至檔案
		if (bResult == true)
		{
			long nFileLength = 0;

			// PacketData must be non-null here, since its length drives the truncation below.
			nFileLength = optData.PacketData.length;

			try
			{
				raFile.seek(0);
				raFile.write(optData.PacketData);
			}
			catch (IOException e)
			{
			}

			// 關閉檔案及保證寫入磁碟
			try
			{
				raFile.setLength(nFileLength);
				raFile.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	// 將保留區的資料匯出到外部 sd card
	public boolean SaveCopyLog()
	{
		boolean rtn, rtnTmp;
		String mSDPath;
		rtn = false;
		// Unmounted storage gives false; an empty storage path gives true without copying;
		// otherwise true only if both copies succeed.
		if (!mounted)
		{
			return rtn;
		}
		mSDPath = Environment.getExternalStorageDirectory().getPath();
		if (mSDPath.length() > 0)
		{
			String toPath;
			String fromPath;
			mSDPath += "/Service02";
			// The mkdir result is ignored, so an existing folder is fine and a failed mkdir
			// surfaces as a failed copy.
			new File(mSDPath).mkdir();
			toPath = mSDPath + "/oprequestdata.dat";
			fromPath = dirPath + "/oprequestdata.dat";
			rtn = copyFile(fromPath, toPath);
			toPath = mSDPath + "/oppacketdata.dat";
			fromPath = dirPath + "/oppacketdata.dat";
			// The packet file is copied even when the request copy failed, and either failure
			// makes the result false.
			rtnTmp = copyFile(fromPath, toPath);
			if (!rtnTmp)
			{
				rtn = false;
			}
		}
		else
		{
			rtn = true;
		}
		return rtn;
	}

	private boolean copyFile(String fromPath, String toPath)
	{
		int byteread = 0;
		byte[] buffer = new byte[1024];
		boolean rtn;

		rtn = false;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			fis = new FileInputStream(new File(fromPath));
			fos = new FileOutputStream(new File(toPath));
			// Copies in 1 KB chunks until read returns -1; the target file is overwritten, not
			// appended.
			while ((byteread = fis.read(buffer)) > 0)
			{
				fos.write(buffer, 0, byteread);
			}
			fis.close();
			fos.close();
			rtn = true;
		}
		catch (IOException e)
		{
			rtn = false;
		}
		finally
		{
			// The finally block closes the streams again so that they are released when an
			// exception skips the earlier closes; closing an already closed file stream has no
			// effect.
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
			}
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
			}
		}

		return rtn;
	}

	// 將保留區的檔案刪除
	public void DelFile()
	{
		String requestFile = dirPath + "/oprequestdata.dat";
		String packetFile = dirPath + "/oppacketdata.dat";

		// 刪除檔案
		new File(requestFile).delete();
		// Delete results are ignored, so missing files raise no error.
		new File(packetFile).delete();
	}

	public void SendPacketData(OP_STRUCT_PACKET_DATA optData)
	{
		// The data object is passed unchanged with request code 9900.
		client.Request(9900, optData);
	}
}
