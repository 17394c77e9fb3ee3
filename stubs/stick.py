#!/usr/bin/env python3
"""A stand-in for the USB radio stick: a pseudo-terminal that speaks ESP3.

It links the pseudo-terminal as /dev/ttyUSB<n> so that the serial library lists it,
answers CO_RD_VERSION, CO_RD_IDBASE, CO_RD_REPEATER and CO_WR_REPEATER from its own
state, answers every RADIO_ERP1 it gets with RET_OK and prints it decoded, and plays
the radio telegrams of a file each time the program connects (after CO_RD_REPEATER).

File: one telegram a line, fields split by blanks, '#' starts a comment:
  delay_ms RORG data sender status dBm subtelegrams destination
  e.g. 500 F6 30 FEF00001 30 55 3 FFFFFFFF   (hex except delay_ms, dBm, subtelegrams)
"""
import argparse, os, select, signal, sys, threading, time, tty

def crc8(data):
    crc = 0
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = ((crc << 1) ^ 0x07) & 0xFF if crc & 0x80 else (crc << 1) & 0xFF
    return crc

def frame(ptype, data, opt=b''):
    header = bytes([len(data) >> 8, len(data) & 0xFF, len(opt), ptype])
    return b'\x55' + header + bytes([crc8(header)]) + data + opt + bytes([crc8(data + opt)])

class Stick:
    def __init__(self, args):
        self.chip_id, self.base_id = args.chip_id, args.base_id
        self.rep_enable, self.rep_level = 0, 0
        self.file = args.file
        self.master, self.slave = os.openpty()
        tty.setraw(self.slave)
        self.link = args.link or next('/dev/ttyUSB%d' % n for n in range(100)
                                      if not os.path.lexists('/dev/ttyUSB%d' % n))
        if os.path.lexists(self.link):
            os.remove(self.link)
        os.symlink(os.ttyname(self.slave), self.link)
        self.lock = threading.Lock()
        print('stick stand-in on %s -> %s, chip ID %08X, base ID %08X'
              % (self.link, os.ttyname(self.slave), self.chip_id, self.base_id), flush=True)

    def write(self, data):
        with self.lock:
            os.write(self.master, data)

    def packets(self):
        buf = b''
        while True:
            select.select([self.master], [], [])
            try:
                buf += os.read(self.master, 4096)
            except OSError:          # no one holds the port: wait
                time.sleep(0.1)
                continue
            while True:
                start = buf.find(b'\x55')
                if start < 0:
                    buf = b''
                    break
                buf = buf[start:]
                if len(buf) < 6:
                    break
                if crc8(buf[1:5]) != buf[5]:
                    buf = buf[1:]
                    continue
                dlen, olen, ptype = (buf[1] << 8) | buf[2], buf[3], buf[4]
                end = 6 + dlen + olen
                if len(buf) < end + 1:
                    break
                body, buf = buf[6:end], buf[end + 1:]
                yield ptype, body[:dlen], body[dlen:]

    def handle(self, ptype, data, opt):
        ok = bytes([0])
        if ptype == 5 and data[0] == 3:      # CO_RD_VERSION
            self.write(frame(2, ok + bytes([2, 11, 1, 0, 2, 6, 3, 0]) + self.chip_id.to_bytes(4, 'big')
                             + bytes([0x45, 0x4F, 1, 3]) + b'STAND-IN'.ljust(16, b'\0')))
        elif ptype == 5 and data[0] == 8:    # CO_RD_IDBASE
            self.write(frame(2, ok + self.base_id.to_bytes(4, 'big'), bytes([10])))
        elif ptype == 5 and data[0] == 10:   # CO_RD_REPEATER
            self.write(frame(2, ok + bytes([self.rep_enable, self.rep_level])))
            if self.file:
                threading.Thread(target=self.play, daemon=True).start()
        elif ptype == 5 and data[0] == 9:    # CO_WR_REPEATER
            self.rep_enable, self.rep_level = data[1], data[2]
            print('repeater enable %d level %d' % (data[1], data[2]), flush=True)
            self.write(frame(2, ok))
        elif ptype == 1:                     # RADIO_ERP1
            line = 'RADIO_ERP1 RORG %02X data %s sender %s status %02X' % (
                data[0], data[1:-5].hex(' ').upper(), data[-5:-1].hex().upper(), data[-1])
            if len(opt) >= 5:
                line += ' destination %s subtelegrams %d' % (opt[1:5].hex().upper(), opt[0])
            print(line, flush=True)
            self.write(frame(2, ok))
        else:
            print('type %d: %s, answered RET_NOT_SUPPORTED' % (ptype, data.hex(' ')), flush=True)
            self.write(frame(2, bytes([2])))

    def play(self):
        with open(self.file) as f:
            for line in f:
                fields = line.split('#')[0].split()
                if not fields:
                    continue
                delay, rorg, data, sender, status, dbm, subtel, dest = fields
                time.sleep(int(delay) / 1000)
                self.write(frame(1, bytes.fromhex(rorg + data + sender + status),
                                 bytes([int(subtel)]) + bytes.fromhex(dest) + bytes([int(dbm), 0])))
                print('played: ' + line.strip(), flush=True)

def main():
    p = argparse.ArgumentParser(description='stand-in for the USB radio stick (ESP3 on a pseudo-terminal)')
    p.add_argument('--link', help='link name, default the first free /dev/ttyUSB<n>')
    p.add_argument('--chip-id', type=lambda s: int(s, 16), default=0x01A2B3C4, help='hex, default 01A2B3C4')
    p.add_argument('--base-id', type=lambda s: int(s, 16), default=0xFF800000, help='hex, default FF800000')
    p.add_argument('file', nargs='?', help='telegram file to play each time the program connects')
    stick = Stick(p.parse_args())
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    try:
        for packet in stick.packets():
            stick.handle(*packet)
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(stick.link)

if __name__ == '__main__':
    main()
