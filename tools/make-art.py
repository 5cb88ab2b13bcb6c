#!/usr/bin/env python3
"""Writes the placeholder mipmaps that carry no word (make-buttons.sh writes the others): each one solid shape on a transparent ground (stdlib only).
usage: python3 tools/make-art.py   (from the project root)"""
import math, os, struct, zlib

N, SS = 96, 4  # size in px, supersampling per axis
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'mipmap')

def inside(shape, x, y):  # x, y in -1..1
    r = math.hypot(x, y)
    if shape == 'circle':
        return r <= 0.96
    if shape == 'arc':  # a ring with a 90-degree gap, so its turning shows
        return 0.78 <= r <= 0.96 and not (x > 0 and y < 0)
    if shape == 'rsq':  # rounded square
        c, k = 0.3, 0.9
        dx, dy = max(abs(x) - (k - c), 0), max(abs(y) - (k - c), 0)
        return abs(x) <= k and abs(y) <= k and math.hypot(dx, dy) <= c
    raise ValueError(shape)

def png(path, shape, rgb):
    rows = []
    for j in range(N):
        row = bytearray(b'\0')
        for i in range(N):
            hits = sum(inside(shape, 2 * (i + (a + .5) / SS) / N - 1, 2 * (j + (b + .5) / SS) / N - 1)
                       for a in range(SS) for b in range(SS))
            row += bytes(rgb) + bytes([round(255 * hits / SS ** 2)])
        rows.append(bytes(row))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', N, N, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

ART = {
    'bg_connecting_ring': ('arc', (0xFF, 0xA0, 0x00)),       # amber: connecting
    'bg_unconnecting_ring': ('arc', (0x90, 0xA4, 0xAE)),     # grey: disconnecting
    'icon_fastest': ('circle', (0xF9, 0xA8, 0x25)),          # yellow
    'icon_conn_result_success': ('circle', (0x2E, 0x7D, 0x32)),
    'icon_conn_result_fail2': ('circle', (0xE5, 0x39, 0x35)),
    'flag_0': ('rsq', (0x1E, 0x88, 0xE5)),
    'flag_1': ('rsq', (0x8E, 0x24, 0xAA)),
    'flag_2': ('rsq', (0x00, 0x89, 0x7B)),
}

os.makedirs(OUT, exist_ok=True)
for name, (shape, rgb) in ART.items():
    png(os.path.join(OUT, name + '.png'), shape, rgb)
